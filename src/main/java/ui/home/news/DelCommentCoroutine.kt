/*
 * Lowers by one the comment count of each CommonNewsItem row in the LocalFragment feed whose news
 * id matches the deletion event, then redraws that row with a "del_comment" payload.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.model.NewsModel.CommonNewsItem

suspend fun LocalFragment.delCommentCoroutine(event: DelCommentEvent) {
    adapter?.run {
        currentList.mapIndexed { index, model ->
            if (model is CommonNewsItem) {
                if (event.newsId == model.news.newsId) {
                    model.news.run {
                        commentCountAdd(-1)
                        adapter?.notifyItemChanged(index, "del_comment")
                    }
                }
            }
        }
    }
}
