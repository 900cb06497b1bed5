/*
 * Filters the fragment's list to drop every common news item whose media id equals the blocked
 * media in the event. All other item kinds are kept, and the filtered copy is submitted to the
 * adapter.
 */
package ui.home.local

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class BlockMediaEventJob(private val fragment: NorLocalFragment, private val event: BlockMediaEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val temp = arrayListOf<NewsModel>()

        // Keep every item except news from the blocked media
        fragment.adapter?.currentList?.mapIndexed { _, model ->
            if (model is NewsModel.CommonNewsItem) {
                if (event.mediaId != model.news.mediaId) {
                    temp.add(model)
                }
            } else {
                temp.add(model)
            }
        }

        // With no adapter, nothing is read and nothing is submitted. An empty current list leads
        // to an empty submission.
        fragment.adapter?.submitList(temp)
    }
}
