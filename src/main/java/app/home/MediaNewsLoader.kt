/*
 * Loads up to three news items for one media source into ForyouTopViewModel and reuses a non-empty
 * list cached under mediaId when there is one. On a miss, it requests the media's first page with
 * label 3, tags each item as a follow item, saves it and reads it back by id. It then caches that
 * list and posts it with sourceId to newsLiveData. An error or an empty page posts nothing.
 */
package app.home

import api.UserApiHolder
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.News

class MediaNewsLoader(
    private val viewModel: ForyouTopViewModel,
    private val mediaId: Int,
    private val sourceId: Long,
    private val header: MediaDetailModel.MediaHeaderItem,
) {
    suspend fun load() {
        val cached = viewModel.cache[mediaId]
        if (cached != null && cached.isNotEmpty()) {
            viewModel.newsLiveData.postValue(Pair(sourceId, cached))
            return
        }

        val result = UserApiHolder.request(request = MediaPageRequest(header, 3))
        val items = result.data?.data?.list
        if (result.error != null || items.isNullOrEmpty()) return

        val list = arrayListOf<News>()
        // Only the first three items are stored and shown
        items.subList(0, if (items.size > 2) 3 else items.size)
            .forEach {
                it.newsType = it.mediaId.toString()
                it.type = "follow"
                viewModel.repository.saveNews(it, false, false)
                // An item the repository cannot return after saving is left out, so the list may
                // hold fewer than three.
                list.add(viewModel.repository.getNewsById(it.newsId) ?: return@forEach)
            }

        viewModel.cache[mediaId] = list
        viewModel.newsLiveData.postValue(Pair(sourceId, list))
    }
}
