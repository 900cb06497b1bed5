package topic

import android.os.Handler
import android.os.Message
import com.telrenia.android.localnews.ui.topic.TopicActivity

/**
 * Drains the topic page's load-more queue (message 1): the requests queued since the last load
 * start one load of the next page, while the server has one.
 */
class TopicHandlerCallback(private val activity: TopicActivity) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 1) return false
        if (activity.pendingMessages.isEmpty()) return true
        activity.pendingMessages.clear()
        if (activity.viewModel.hasNext) {
            activity.loadMoreListener?.isLoading = true
            activity.viewModel.loadMore()
        }
        return true
    }
}
