/*
 * On a new-comment event, walks the adapter's current rows and, for common and nor-post items
 * whose news id equals the comment's id, adds one to the comment count and rebinds that row with
 * the "add_comment" payload.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.model.NewsModel

fun LocalFragment.onAddComment(event: AddCommentEvent) {
    // The loop does not stop at a match, so every row showing that news is updated; a null adapter
    // or list does nothing.
    adapter?.currentList?.forEachIndexed { index, item ->
        if (item is NewsModel.CommonNewsItem) {
            val addCommentNingId = event.commentInfo.newId
            val newsItem = item.news
            val newsId = newsItem.newsId
            if (addCommentNingId == newsId) {
                item.news.commentCountAdd(1)
                adapter?.notifyItemChanged(index, "add_comment")
            }
        } else if (item is NewsModel.NorPostItem) {
            val addCommentNingId = event.commentInfo.newId
            val newsItem = item.news
            val newsId = newsItem.newsId
            if (addCommentNingId == newsId) {
                item.news.commentCountAdd(1)
                adapter?.notifyItemChanged(index, "add_comment")
            }
        }
    }
}
