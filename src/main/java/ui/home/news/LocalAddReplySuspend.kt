/*
 * On a new-reply event, adds one to the comment count of each common, hot-comment,
 * election-discuss or nor-post row whose news id equals the reply's id, then rebinds that row with
 * the "add_comment" payload.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.model.NewsModel

fun LocalFragment.onAddReply(event: AddReplyEvent) {
    // A null adapter or list makes this a no-op, and every matching row is changed rather than
    // only the first.
    adapter?.currentList?.forEachIndexed { index, item ->
        if (item is NewsModel.CommonNewsItem) {
            val addReplayNingId = event.replyInfo.newId
            val newsItem = item.news
            val newsId = newsItem.newsId
            if (addReplayNingId == newsId) {
                // A reply raises the same counter as a top-level comment, so the shown count
                // includes replies.
                item.news.commentCountAdd(1)
                adapter?.notifyItemChanged(index, "add_comment")
            }
        } else if (item is NewsModel.HotCommentNewsItem) {
            val addReplayNingId = event.replyInfo.newId
            val newsItem = item.news
            val newsId = newsItem.newsId
            if (addReplayNingId == newsId) {
                item.news.commentCountAdd(1)
                adapter?.notifyItemChanged(index, "add_comment")
            }
        } else if (item is NewsModel.ElectionDiscussItem) {
            val addReplayNingId = event.replyInfo.newId
            val newsItem = item.news
            val newsId = newsItem.newsId
            if (addReplayNingId == newsId) {
                item.news.commentCountAdd(1)
                adapter?.notifyItemChanged(index, "add_comment")
            }
        } else if (item is NewsModel.NorPostItem) {
            val addReplayNingId = event.replyInfo.newId
            val newsItem = item.news
            val newsId = newsItem.newsId
            if (addReplayNingId == newsId) {
                item.news.commentCountAdd(1)
                adapter?.notifyItemChanged(index, "add_comment")
            }
        }
    }
}
