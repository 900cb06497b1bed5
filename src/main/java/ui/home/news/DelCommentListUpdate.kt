/*
 * Lowers by one the comment count of every common or hot-comment news item whose id matches the
 * event, then redraws each such row with a "del_comment" payload. Rows of other kinds, posts
 * included, are left alone.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class DelCommentListUpdate(
    private val fragment: ForyouFragment,
    private val event: DelCommentEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.adapter?.currentList?.mapIndexed { position, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.newsId == item.news.newsId) {
                        // The item is mutated in place rather than replaced, hence the explicit
                        // notify for its position.
                        item.news.commentCountAdd(-1)
                        fragment.adapter?.notifyItemChanged(position, "del_comment")
                    }
                }
                is NewsModel.HotCommentNewsItem -> {
                    if (event.newsId == item.news.newsId) {
                        item.news.commentCountAdd(-1)
                        fragment.adapter?.notifyItemChanged(position, "del_comment")
                    }
                }
                else -> {}
            }
        }
    }
}
