/*
 * Removes small and common news items whose media id equals the blocked one from a news list
 * fragment's adapter, and keeps every other row in order. It submits the filtered copy as the new
 * list and does nothing for MediaDetailFragment.
 */
package app.newslist

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope
import media.ui.MediaDetailFragment

class BlockMediaFilterJob(
    private val fragment: NewsListFragment,
    private val event: BlockMediaEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment is MediaDetailFragment) return
        val list = ArrayList<NewsModel>()
        // mapIndexed serves only to iterate; its result is discarded, and rows are collected into
        // list.
        fragment.adapter?.currentList?.mapIndexed { _, model ->
            when (model) {
                is NewsModel.CommonSmallItem -> {
                    if (event.mediaId != model.news.mediaId) list.add(model) else Unit
                }
                is NewsModel.CommonNewsItem -> {
                    if (event.mediaId != model.news.mediaId) list.add(model) else Unit
                }
                else -> list.add(model)
            }
        }
        fragment.adapter?.submitList(list)
    }
}
