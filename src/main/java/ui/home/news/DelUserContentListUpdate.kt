/*
 * Removes deleted content from the shown list by copying every row except common news, election
 * discussion or post items whose news id matches the event, then submitting the copy to the
 * adapter. Rows of any other kind are always kept.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class DelUserContentListUpdate(
    private val fragment: CommentHost,
    private val event: DelUserContentEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Keeps every item except the deleted one
        val remaining = ArrayList<NewsModel>()
        // Every match is dropped, not just the first: rows with ids 3, 8, 3 and event id 3 leave
        // only the row with id 8.
        fragment.adapter?.currentList?.mapIndexed { _, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.newsId == item.news.newsId) {
                        // do nothing
                    } else {
                        remaining.add(item)
                    }
                }
                is NewsModel.ElectionDiscussItem -> {
                    if (event.newsId == item.news.newsId) {
                        // do nothing
                    } else {
                        remaining.add(item)
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.newsId == item.news.newsId) {
                        // do nothing
                    } else {
                        remaining.add(item)
                    }
                }
                else -> {
                    remaining.add(item)
                }
            }
        }
        // When the adapter is null nothing is read or submitted.
        fragment.adapter?.submitList(remaining)
    }
}
