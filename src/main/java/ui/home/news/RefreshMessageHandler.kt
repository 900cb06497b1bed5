/*
 * Polls NorDailyFragment's refresh queue every 50 ms on its handler. While a load runs it waits,
 * and when a request is queued it clears the feed, shows the spinner and loads recommended news.
 */
package ui.home.news

import android.os.Handler
import android.os.Message
import android.view.View

class RefreshMessageHandler(
    private val host: NorDailyFragment
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when {
            // Still loading: check the queue again shortly
            host.isLoading -> {
                host.handler.removeMessages(1)
                host.handler.sendEmptyMessageDelayed(1, 50)
            }

            // poll() takes one request; with none queued and no load running, no message is
            // re-posted and polling stops.
            host.refreshQueue.poll() != null -> {
                host.noNetworkView?.run {
                    visibility = View.GONE
                }
                host.isLoading = true
                host.adapter?.submitList(ArrayList())
                host.viewModel.cityFirstLoad = true
                host.binding?.run {
                    swipeRefresh.isRefreshing = true
                }
                host.scrollListener?.reset()
                host.viewModel.loadRecommendNews(
                    host.startTime, host.dailyIndex, 0
                )
                host.handler.removeMessages(1)
                host.handler.sendEmptyMessageDelayed(1, 50)
            }
        }
        return false
    }
}
