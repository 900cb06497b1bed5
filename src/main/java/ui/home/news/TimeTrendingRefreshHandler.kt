/*
 * The today fragment's queued refreshes run one at a time through message 1. While isForeground is
 * set, the handler rechecks every 50 ms. Otherwise it polls one pending task, marks the fragment
 * foreground, resets exposure tracking and loads local news from 0.
 */
package ui.home.news

import android.os.Handler
import android.os.Message

class TimeTrendingRefreshHandler(private val owner: TodayFragment) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        with(owner) {
            if (isForeground) {
                // A refresh is running: check the pending queue again shortly.
                mainHandler.removeMessages(1)
                mainHandler.sendEmptyMessageDelayed(1, 50L)
            } else {
                // When the queue is empty, poll returns null and no message is rescheduled, so the
                // loop stops.
                val task = pendingQueue.poll()
                if (task != null) {
                    isForeground = true
                    viewModel.localFirstLoad2 = true
                    // The binding and its swipeRefresh may each be null, and the refresh indicator
                    // is turned on only when both exist.
                    binding?.swipeRefresh.apply {
                        this?.isRefreshing = true
                    }
                    exposureTracker?.reset()
                    adapter?.isVip = true
                    viewModel.loadLocalNews(0)
                    // Clearing pending what=1 messages before sending leaves a single recheck
                    // queued.
                    mainHandler.removeMessages(1)
                    mainHandler.sendEmptyMessageDelayed(1, 50L)
                }
            }
        }
        // Returning false lets the Handler's own handleMessage also receive the message.
        return false
    }
}
