/*
 * On a comment-deletion event, subtracts one from the comment count of each common or hot-comment
 * row whose news id matches, then rebinds that row with the "del_comment" payload; a null adapter
 * or list skips everything.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.model.NewsModel

internal fun TodayFragment.onDelComment(event: DelCommentEvent) {
    adapter?.currentList?.forEachIndexed { index, item ->
        if (item is NewsModel.CommonNewsItem) {
            if (event.newsId == item.news.newsId) {
                item.news.commentCountAdd(-1)
                adapter?.notifyItemChanged(index, "del_comment")
            }
        }
        if (item is NewsModel.HotCommentNewsItem) {
            if (event.newsId == item.news.newsId) {
                item.news.commentCountAdd(-1)
                adapter?.notifyItemChanged(index, "del_comment")
            }
        }
    }
}
