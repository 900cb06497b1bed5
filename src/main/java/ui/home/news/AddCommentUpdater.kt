/*
 * Applies an add-comment event to the feed: each common news item whose id matches the event's
 * news id gets its comment count raised by one and its row redrawn.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.model.NewsModel

class AddCommentUpdater(
    val owner: CommentHost,
    val event: AddCommentEvent,
) {
    fun update() {
        // With no adapter or no current list, nothing is changed.
        owner.adapter?.currentList?.forEachIndexed { index, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.commentInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        owner.adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                else -> {}
            }
        }
    }
}
