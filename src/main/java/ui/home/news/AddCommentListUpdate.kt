/*
 * Raises by one the comment count of every listed news item whose id matches the newly added
 * comment, then has the adapter redraw each such row. The class is a suspend function of a
 * CoroutineScope, so an instance can be passed straight to a coroutine builder.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class AddCommentListUpdate(
    private val fragment: NorDailyFragment,
    private val event: AddCommentEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Walks every row without stopping at the first match, so all rows sharing the id are
        // bumped; with no adapter or list nothing runs.
        fragment.adapter?.currentList?.mapIndexed { position, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.commentInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        fragment.adapter?.notifyItemChanged(position, "add_comment")
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.commentInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        fragment.adapter?.notifyItemChanged(position, "add_comment")
                    }
                }
                is NewsModel.HotCommentNewsItem -> {
                    if (event.commentInfo.newId == item.news.newsId) {
                        item.news.commentCountAdd(1)
                        fragment.adapter?.notifyItemChanged(position, "add_comment")
                    }
                }
                else -> {}
            }
        }
    }
}
