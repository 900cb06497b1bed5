package app.follow

import android.os.Handler
import android.os.Message
import android.view.View

/**
 * The follow page's refresh messages: while a page is loading the check comes back 50 ms later;
 * otherwise one queued refresh reloads the list from its first page, until the queue is empty.
 */
class FollowRefreshCallback(private val fragment: FollowFragment) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val handler = msg.target
        if (fragment.isLoading) {
            handler.removeMessages(msg.what)
            handler.sendEmptyMessageDelayed(msg.what, 50L)
        } else if (fragment.pendingRefreshes.poll() != null) {
            fragment.isLoading = true
            fragment.loadingView?.visibility = View.GONE
            fragment.binding?.swipeRefresh?.isRefreshing = true
            fragment.paginator?.reset()
            fragment.page = 1
            fragment.viewModelLazy.loadFollowNews(1)
            // Checked again once this load is over, for the refreshes queued meanwhile.
            handler.removeMessages(msg.what)
            handler.sendEmptyMessageDelayed(msg.what, 50L)
        }
        return false
    }
}
