package ui.home.news

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel

class BlockMediaFilterCoroutine(
    private val fragment: LocalNewsFragment,
    private val event: BlockMediaEvent
) {

    // Rebuilds the current list without the news of the blocked media and submits it.
    fun filter() {
        val filterSources = ArrayList<NewsModel>()
        fragment.adapter?.currentList?.mapIndexed { _, model ->
            if (model is NewsModel.CommonNewsItem && event.mediaId == model.news.mediaId) {
                return@mapIndexed
            }
            filterSources.add(model)
        }

        // With no adapter, nothing is submitted.
        fragment.adapter?.submitList(filterSources)
    }

}
