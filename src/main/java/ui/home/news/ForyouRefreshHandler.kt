/*
 * Runs queued refreshes for the fragment one at a time through message 1. While owner.active is
 * set, the handler only reschedules itself every 50 ms. Otherwise it polls one task, marks the
 * fragment active, posts a start event, resets scroll tracking and loads the list from 0.
 */
package ui.home.news

import android.os.Handler
import android.os.Message
import com.telrenia.android.localnews.core.eventbus.ForyouRefreshStartEvent
import app.bus.ViewModelHolder

class ForyouRefreshHandler(
    private val owner: ForyouFragment
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        if (owner.active) {
            // A refresh is running: check the pending queue again shortly.
            owner.handler.removeMessages(1)
            owner.handler.sendEmptyMessageDelayed(1, 50L)
            return false
        }

        // An empty queue yields null, and then nothing is rescheduled, so the loop stops until
        // message 1 is sent again.
        val task = owner.pendingQueue.poll()
        if (task != null) {
            // Active is set before the load, so later messages only wait; this handler never
            // clears it.
            owner.active = true
            ViewModelHolder.viewModel?.postSticky(false, ForyouRefreshStartEvent::class.java.name, ForyouRefreshStartEvent())
            owner.viewModel.newsFirstLoad = true
            owner.binding?.swipeRefresh?.isRefreshing = true
            owner.scrollTracker?.reset()
            owner.adapter?.isVip = true
            owner.viewModel.loadNewsList(0)
            owner.handler.removeMessages(1)
            owner.handler.sendEmptyMessageDelayed(1, 50L)
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false
    }
}
