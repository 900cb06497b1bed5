/*
 * Drops the item the user marked as not interesting: every common news, election discussion or
 * post row whose news id equals the event's is left out of a copied list, which is then submitted
 * to the adapter. Rows of other kinds always stay.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class NoInterestedListUpdate(
    private val fragment: ForyouFragment,
    private val event: NoInterestedEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Keeps every item except the one marked as not interesting
        val remaining = ArrayList<NewsModel>()
        // Order is kept; for example ids 4, 9, 4 with event id 4 leave a one-row list holding 9.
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
        // A new list is submitted instead of notifying positions, because rows are removed rather
        // than edited.
        fragment.adapter?.submitList(remaining)
    }
}
