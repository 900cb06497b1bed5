/*
 * Ignores a tap that comes too soon after the last one, or one on a row whose item is not a News;
 * otherwise the event type picks the target, with the activity as the launching context.
 */
package topic

import android.view.View
import app.news.util.isDebounced as isFastClick
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.topic.TopicActivity
import newsdetail.NewsDetailNavigator

/** The topic list's row taps: a news opens its detail page, its comment count its comments. */
class TopicItemListener(private val activity: TopicActivity) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, item: Any, type: ListClickEvent) {
        if (isFastClick() || item !is News) return
        when (type) {
            ListClickEvent.CLICK_NEW -> {
                // The news is flagged read (1) before its detail opens; any other event type falls
                // to the empty branch.
                item.setRead(1)
                NewsDetailNavigator.openNewsDetail(activity, item)
            }
            ListClickEvent.CLICK_NEW_LIST_COMMENT -> CommentListActivity.launcher.start(activity, item.objType, item.newsId)
            else -> {}
        }
    }
}
