/*
 * Raises by one the comment count of each feed row whose news id matches the commented news, then
 * redraws only those rows with an "add_comment" payload. The news objects in the adapter's current
 * list are changed in place, and no new list is submitted.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.model.NewsModel.CommonNewsItem
import com.telrenia.android.localnews.model.NewsModel.HotCommentNewsItem
import com.telrenia.android.localnews.model.NewsModel.NorPostItem

suspend fun ForyouFragment.addCommentCoroutine(event: AddCommentEvent) {
    adapter?.run {
        currentList.mapIndexed { index, model ->
            when (model) {
                is CommonNewsItem -> {
                    // Only CommonNewsItem, NorPostItem and HotCommentNewsItem rows are checked, so
                    // a match on any other kind is ignored.
                    if (event.commentInfo.newId == model.news.newsId) {
                        model.news.commentCountAdd(1)
                        adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is NorPostItem -> {
                    if (event.commentInfo.newId == model.news.newsId) {
                        model.news.commentCountAdd(1)
                        adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is HotCommentNewsItem -> {
                    if (event.commentInfo.newId == model.news.newsId) {
                        model.news.commentCountAdd(1)
                        adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                else -> {}
            }
        }
    }
}
