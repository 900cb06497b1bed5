/*
 * Loads one media's info in the background and exposes a paged feed of that media's news with a
 * header row first. loadMediaInfo hands the work to MediaInfoLoader on the IO dispatcher, which
 * posts its result into mediaLiveData. getMediaDetailList builds a Pager whose source calls the
 * feed endpoint with a continuation token. Each page drops the news that NewsFilter rejects.
 */
package media.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import api.UserApiHolder
import app.home.FollowViewModel
import app.news.util.NewsFilter
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.NewsMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MediaDetailViewModel : FollowViewModel() {

    val mediaLiveData = MutableLiveData<NewsMedia>()

    /**
     * Evaluated on every access, so each read calls NewsDb.getInstance with the application
     * instance.
     */
    val newsDb: NewsDb get() = NewsDb.getInstance(NewsApplication.INSTANCE)

    /** Loads the media's info from the backend into mediaLiveData. */
    fun loadMediaInfo(mediaId: Int) {
        viewModelScope.launch(Dispatchers.IO) { MediaInfoLoader(this@MediaDetailViewModel, mediaId).load() }
    }

    /** A media's page: its header, then its news from /api/media/feedList, a page at a time. */
    fun getMediaDetailList(mediaId: Int, mediaName: String, iconUrl: String, homeUrl: String): Flow<PagingData<MediaDetailModel>> {
        val header = NewsMedia(mediaId = mediaId, mediaName = mediaName, iconUrl = iconUrl, homeUrl = homeUrl)
        // cachedIn keeps loaded pages for collectors for as long as the view model lives; each
        // refresh builds a new paging source from the same header.
        return Pager(PagingConfig(pageSize = 20)) { MediaNewsPagingSource(header) }.flow.cachedIn(viewModelScope)
    }

    /** Pages keyed by the backend's token; the first page starts with the media's header. */
    private class MediaNewsPagingSource(private val media: NewsMedia) : PagingSource<String, MediaDetailModel>() {
        /**
         * Returning null makes a refresh restart from the empty token, which reloads the header
         * and the first page.
         */
        override fun getRefreshKey(state: PagingState<String, MediaDetailModel>): String? = null

        override suspend fun load(params: LoadParams<String>): LoadResult<String, MediaDetailModel> {
            // An empty token marks the first page; later pages carry the token the previous
            // response returned.
            val token = params.key ?: ""
            val result = UserApiHolder.request {
                fetchMediaFeedListRx(hashMapOf("media_id" to media.mediaId, "token" to token)).first()
            }
            val error = result.error
            // Any request error fails this load, and no rows are returned for it.
            if (error != null) return LoadResult.Error(error)
            val page = result.data?.data
            val rows = ArrayList<MediaDetailModel>()
            if (token.isEmpty()) rows.add(MediaDetailModel.MediaHeaderItem(media))
            page?.list.orEmpty().filter { !NewsFilter.isFiltered(it) }.mapTo(rows) { MediaDetailModel.MediaNewsItem(it) }
            // Paging stops when the token is missing, empty or unchanged, or when the page had no
            // items; for example, a response echoing token "abc" for key "abc" ends the list.
            val next = page?.token?.takeIf { it.isNotEmpty() && it != token && page.list.isNotEmpty() }
            // The previous key is null, so pages are only appended forward.
            return LoadResult.Page(rows, null, next)
        }
    }
}
