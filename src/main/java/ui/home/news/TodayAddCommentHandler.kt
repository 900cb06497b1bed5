/*
 * On a newly added comment, raises by one the comment count of each common, post or hot-comment
 * row in the Today feed whose news id equals the comment's newId, and redraws those rows with an
 * "add_comment" payload.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.model.NewsModel

internal class TodayAddCommentHandler(private val fragment: TodayFragment, private val event: AddCommentEvent) {
    operator fun invoke() {
        // Returns early when there is no adapter or no current list, so nothing is counted.
        val adapter = fragment.adapter ?: return
        val list = adapter.currentList ?: return
        event.let { addCommentEvent ->
            list.forEachIndexed { index, newsModel ->
                when (newsModel) {
                    is NewsModel.CommonNewsItem -> {
                        if (addCommentEvent.commentInfo.newId == newsModel.news.newsId) {
                            // The news object is updated in place rather than replaced, which is
                            // why an explicit notifyItemChanged follows; the loop never breaks, so
                            // every matching row is updated, and election-discussion rows are not
                            // matched here.
                            newsModel.news.commentCountAdd(1)
                            fragment.adapter?.notifyItemChanged(index, "add_comment")
                        }
                    }

                    is NewsModel.NorPostItem -> {
                        if (addCommentEvent.commentInfo.newId == newsModel.news.newsId) {
                            newsModel.news.commentCountAdd(1)
                            fragment.adapter?.notifyItemChanged(index, "add_comment")
                        }
                    }

                    is NewsModel.HotCommentNewsItem -> {
                        if (addCommentEvent.commentInfo.newId == newsModel.news.newsId) {
                            newsModel.news.commentCountAdd(1)
                            fragment.adapter?.notifyItemChanged(index, "add_comment")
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
