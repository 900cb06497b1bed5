package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.CommentListActivityUpdateCommentCountEvent
import com.telrenia.android.localnews.model.ParagraphModel.RecommendCommonNews
import com.telrenia.android.localnews.model.ParagraphModel.RecommendHotCommentNews
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class CommentCountUpdateHandler(private val v : NewsDetailFragment<ViewBinding>) : Function1<CommentListActivityUpdateCommentCountEvent, Unit> {
    public override operator fun invoke(c : CommentListActivityUpdateCommentCountEvent) {
        // The fragment's own article is updated only when the ids match; a null news is skipped.
        if (v.newsId == c.newsId) {
            val news = v.news
            if (news != null) {
                news.showCommentCount = c.commentCount
                v.updateLastParagraphNews(news)
            }
        }
        // Recommended items run whether or not the ids above matched. The "commentUpdate" payload
        // lets the adapter rebind only the changed part.
        val contentRcvAdapter = v.adapter ?: return
        contentRcvAdapter.currentList?.mapIndexed { i, p ->
            when {
                p is RecommendCommonNews -> {
                    if (c.newsId == p.news.newsId) {
                        p.news.showCommentCount = c.commentCount
                        v.adapter?.notifyItemChanged(i, "commentUpdate")
                    }
                }
                p is RecommendHotCommentNews -> {
                    if (c.newsId == p.news.newsId) {
                        p.news.showCommentCount = c.commentCount
                        v.adapter?.notifyItemChanged(i, "commentUpdate")
                    }
                }
                else -> {}
            }
        }
    }
}
