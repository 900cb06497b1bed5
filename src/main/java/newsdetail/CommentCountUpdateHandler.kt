/*
 * Reacts to a comment-count event by writing the new count into the fragment's own news and into
 * every recommended news row in the adapter's list that has the event's newsId. The fragment's
 * news is refreshed through updateLastParagraphNews. Matching list rows are redrawn with a
 * "commentUpdate" payload.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.CommentListActivityUpdateCommentCountEvent
import com.telrenia.android.localnews.model.ParagraphModel.RecommendCommonNews
import com.telrenia.android.localnews.model.ParagraphModel.RecommendHotCommentNews
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class CommentCountUpdateHandler(private val fragment : NewsDetailFragment<ViewBinding>) : Function1<CommentListActivityUpdateCommentCountEvent, Unit> {
    public override operator fun invoke(c : CommentListActivityUpdateCommentCountEvent) {
        // Only the fragment's own news needs a matching newsId; the list pass below runs either
        // way, because recommended rows can point at other articles.
        if (fragment.newsId == c.newsId) {
            val news = fragment.news
            if (news != null) {
                news.showCommentCount = c.commentCount
                fragment.updateLastParagraphNews(news)
            }
        }
        val contentRcvAdapter = fragment.adapter ?: return
        // The index i is the adapter position passed to notifyItemChanged.
        contentRcvAdapter.currentList?.mapIndexed { i, item ->
            when {
                item is RecommendCommonNews -> {
                    if (c.newsId == item.news.newsId) {
                        item.news.showCommentCount = c.commentCount
                        fragment.adapter?.notifyItemChanged(i, "commentUpdate")
                    }
                }
                item is RecommendHotCommentNews -> {
                    if (c.newsId == item.news.newsId) {
                        item.news.showCommentCount = c.commentCount
                        fragment.adapter?.notifyItemChanged(i, "commentUpdate")
                    }
                }
                else -> {}
            }
        }
    }
}
