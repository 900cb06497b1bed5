/*
 * Counterpart of the add-comment path for deletions: each common news item whose id equals the
 * event's news id has its comment count lowered by one and its row redrawn.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.model.NewsModel

class DelCommentUpdater(
    val owner: CommentHost,
    val event: DelCommentEvent,
) {
    fun update() {
        owner.adapter?.currentList?.forEachIndexed { index, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.newsId == item.news.newsId) {
                        item.news.commentCountAdd(-1)
                        // Deletion reuses the "add_comment" payload, so the adapter refreshes the
                        // row the same way it does after an addition.
                        owner.adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                else -> {}
            }
        }
    }
}
