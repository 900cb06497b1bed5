/*
 * Handles comment-count events for a news detail activity. It ignores events whose news id differs
 * and otherwise copies the new count into the loaded news and the like/share bar.
 */
package newsdetail

import com.telrenia.android.localnews.core.eventbus.CommentListActivityUpdateCommentCountEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlin.jvm.internal.Lambda

class CommentCountUpdater(val activity: NewsDetailActivity) :
    Lambda<Unit>(1),
    Function1<CommentListActivityUpdateCommentCountEvent, Unit> {
    override fun invoke(commentCountEvent: CommentListActivityUpdateCommentCountEvent) {
        if (activity.newsId == commentCountEvent.newsId) {
            val commentCount = commentCountEvent.commentCount
            val news: News? = activity.news
            // The news can still be null at this point, but the like/share bar is updated either
            // way.
            if (news != null) {
                news.showCommentCount = commentCount
            }
            val requireBinding = activity.binding
            requireBinding.likeShareView.setCommentCount(commentCount)
        }
    }
}
