/*
 * On a deleted comment, lowers the comment count by one on each common or hot-comment row of the
 * daily feed whose news id matches, and redraws only those rows; other row kinds are ignored.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.model.NewsModel

internal class NorDailyDelCommentHandler(private val fragment: NorDailyFragment, private val event: DelCommentEvent) {
    operator fun invoke() {
        // With no adapter or no current list there is nothing to update, so it returns.
        val adapter = fragment.adapter ?: return
        val items = adapter.currentList ?: return
        event.let { delCommentEvent ->
            items.forEachIndexed { index, newsModel ->
                when (newsModel) {
                    is NewsModel.CommonNewsItem -> {
                        if (delCommentEvent.newsId == newsModel.news.newsId) {
                            newsModel.news.commentCountAdd(-1)
                            // The news model is changed in place, so the row is redrawn by an
                            // explicit notify carrying the "del_comment" payload to the adapter's
                            // bind; the loop never breaks, so every matching row is handled.
                            fragment.adapter?.notifyItemChanged(index, "del_comment")
                        }
                    }
                    is NewsModel.HotCommentNewsItem -> {
                        if (delCommentEvent.newsId == newsModel.news.newsId) {
                            newsModel.news.commentCountAdd(-1)
                            fragment.adapter?.notifyItemChanged(index, "del_comment")
                        }
                    }
                    else -> {
                        //none to do
                    }
                }
            }

        }
    }
}
