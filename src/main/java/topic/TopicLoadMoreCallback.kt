package topic

import com.telrenia.android.localnews.ui.topic.TopicActivity

/** The topic list's scroll listener asks for the next page through the activity's queue. */
class TopicLoadMoreCallback(private val activity: TopicActivity) : () -> Unit {
    override fun invoke() = activity.scheduleLoadMore()
}
