/*
 * Applies an add-reply event to the feed. A reply counts toward a news item's comment total, so
 * any common, hot-comment, election-discuss or normal-post item whose id matches the reply's news
 * id gets its count raised by one and its row rebound.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.model.NewsModel

class AddReplyUpdater(
    val owner: CommentHost,
    val event: AddReplyEvent,
) {
    fun update() {
        // Every matching row is updated, not just the first, so the same news shown twice in the
        // list stays in step.
        owner.adapter?.currentList?.forEachIndexed { index, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.replyInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        // The "add_comment" payload lets the adapter rebind only part of the row;
                        // all four item kinds use this same payload.
                        owner.adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is NewsModel.HotCommentNewsItem -> {
                    if (event.replyInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        owner.adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is NewsModel.ElectionDiscussItem -> {
                    if (event.replyInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        owner.adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.replyInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        owner.adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                else -> {}
            }
        }
    }
}
