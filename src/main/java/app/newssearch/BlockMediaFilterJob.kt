/*
 * Coroutine job that drops, from the search fragment's adapter, every search news result whose
 * media id matches the blocked media in the event, then submits the filtered list.
 */
package app.newssearch

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

class BlockMediaFilterJob(private val fragment: SearchNewsFragment, private val event: BlockMediaEvent) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val filterList = ArrayList<NewsModel>()
        // Keep every item except search results from the blocked media
        fragment.mAdapter.currentList.mapIndexed { _, model ->
            if (model is NewsModel.SearchNewsItem) {
                // For example, with an event media id of 5, a result from media 5 is dropped and
                // one from media 7 is kept.
                if (event.mediaId != model.news.mediaId) {
                    filterList.add(model)
                } else {
                    Unit
                }
            } else {
                // Items that are not search news results are kept regardless of their media.
                filterList.add(model)
            }
        }
        fragment.mAdapter.submitList(filterList)
    }

}
