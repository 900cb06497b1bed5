/*
 * Counts a new reply toward the comment total of each feed row whose news id matches the replied
 * news. The count rises by one and the row is redrawn with the same "add_comment" payload used for
 * comments. Counts are changed in place on the adapter's current list.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.model.NewsModel.CommonNewsItem
import com.telrenia.android.localnews.model.NewsModel.ElectionDiscussItem
import com.telrenia.android.localnews.model.NewsModel.HotCommentNewsItem
import com.telrenia.android.localnews.model.NewsModel.NorPostItem

suspend fun ForyouFragment.addReplyCoroutine(event: AddReplyEvent) {
    adapter?.run {
        currentList.mapIndexed { index, model ->
            when (model) {
                is CommonNewsItem -> {
                    if (event.replyInfo.newId == model.news.newsId) {
                        model.news.commentCountAdd(1)
                        adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is HotCommentNewsItem -> {
                    if (event.replyInfo.newId == model.news.newsId) {
                        model.news.commentCountAdd(1)
                        adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is ElectionDiscussItem -> {
                    if (event.replyInfo.newId == model.news.newsId) {
                        model.news.commentCountAdd(1)
                        adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                is NorPostItem -> {
                    if (event.replyInfo.newId == model.news.newsId) {
                        model.news.commentCountAdd(1)
                        adapter?.notifyItemChanged(index, "add_comment")
                    }
                }
                else -> {}
            }
        }
    }
}
