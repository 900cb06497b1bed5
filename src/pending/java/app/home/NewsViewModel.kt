package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.AppApi
import api.NewsApi
import com.telrenia.android.localnews.model.FollowNews
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.req.ForyouNewsReq
import com.telrenia.android.localnews.network.req.PageReq
import com.telrenia.android.localnews.network.req.PageResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.api.CancelPredicate
import app.api.FlowOptions
import trends.TrendsManager
import app.news.util.CrashLogger
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter

class NewsViewModel : ViewModel() {
    class ForyouLoaders {
        class ShortsVideoLoader(private val serviceHost: NewsViewModel) {
            suspend fun loadShortsVideos() {
                serviceHost.shortsVideoItem = serviceHost.loadShortsVideo()
            }
        }

        class ForyouTopFetcher(private val serviceHost: NewsViewModel) {
            suspend fun loadTopNews() {
                serviceHost.fetchForyouTop()
            }
        }

        class ForyouTopLoader(private val serviceHost: NewsViewModel) {
            suspend fun loadTopNews() {
                serviceHost.loadForyouTop()
            }
        }

        class HotKeyFetcher {
            suspend fun loadHotKeys() = TrendsManager.loadHotKeys(true)
        }

        class ForyouNewsFetcher(
            private val host: NewsViewModel,
            private val nextPage: Int
        ) {
            suspend fun fetchForYouNews(api: NewsApi) =
                api.fetchForYouNews(
                    ForyouNewsReq(
                        host.areaName,
                        nextPage,
                        host.keyword
                    )
                )
        }
    }

    class ForyouCancellation {
        class ForyouCancellationCheck : CancelPredicate {
            override fun isCancellation(throwable: Throwable): Boolean {
                return throwable is CancellationException
            }
        }
    }

    class FollowNewsLoader(private val loadKey: Int, private val serviceHost: NewsViewModel) {
        /**
         * Kotlin's CancellationException is an alias of this Java class, so coroutine cancellation
         * matches this check.
         */
        class CancellationCheck : CancelPredicate {
            override fun isCancellation(throwable: Throwable): Boolean {
                return throwable is CancellationException
            }
        }

        suspend fun loadFollowedNews() {
            try {
                val errliveData = NewsLiveData(ArrayList(), loadKey)
                var mediaListTop: NewsModel.FollowMediaItem? = null
                // The followed media header is built only for the first page.
                if (loadKey == 1) {
                    System.currentTimeMillis()
                    val mediaList = serviceHost.newsRepository.fetchMediaList()
                    // only the first four followed media are shown on top
                    val tops = ArrayList<NewsMedia>()
                    for (item in mediaList) {
                        if (tops.size < 4) {
                            tops.add(item)
                        } else {
                            break
                        }
                    }
                    mediaListTop = NewsModel.FollowMediaItem(tops, mediaList.size)
                }
                val api = AppApi.newsService
                api.sendFlow(
                    api.requestFlow {
                        // Pages are requested 20 items at a time.
                        fetchFollowedNewsRx(PageReq(loadKey, 20))
                    },
                    FlowOptions(true, CancellationCheck()),
                    {
                        if (loadKey == 1) {
                            mediaListTop?.let { errliveData.news.toMutableList().add(0, it) }
                            errliveData.notifyNoNetwork = true
                            // Cached follow news is read on the IO dispatcher, so the result is
                            // sent with postValue rather than set directly.
                            serviceHost.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                                val cached = serviceHost.newsRepository.loadFollowNews()
                                    .filter { !NewsFilter.shouldFilter(it) }
                                    .map { NewsModel.CommonNewsItem(it) }
                                errliveData.news = errliveData.news + cached
                                serviceHost.broadListLivedata.postValue(errliveData)
                            }
                        } else {
                            // When a later page fails, an empty list is posted, and
                            // broadmediaFirstLoad is set to true so no bottom item is shown.
                            errliveData.noNetWork = true
                            serviceHost.broadmediaFirstLoad = true
                            errliveData.news = ArrayList()
                            serviceHost.broadListLivedata.postValue(errliveData)
                        }
                    }
                ) { pageResponse ->
                    loadFollowNewsSuccess(loadKey, pageResponse, errliveData, mediaListTop)
                }
            } catch (e: Throwable) {
                // Any failure here is only logged, and nothing is posted.
                CrashLogger.logException("followNews", e)
            }
        }

        private suspend fun loadFollowNewsSuccess(
            loadKey: Int,
            pageResponse: PageResponse<News>,
            liveData: NewsLiveData,
            mediaListTop: NewsModel.FollowMediaItem?
        ) {
            // The first page replaces the stored follow list. Later pages add to it, and the list
            // below is reread from storage, so the posted data holds every page loaded so far.
            if (loadKey == 1) {
                serviceHost.newsRepository.clearFollowNews()
            }
            // True when the server reports a next page different from the one requested. For
            // example, requesting page 1 and getting nextPage 2 means more pages, while nextPage 1
            // means the end, which adds the bottom item below.
            serviceHost.broadmediaFirstLoad = pageResponse.nextPage != loadKey
            if (pageResponse.list.isNullOrEmpty()) {
                val list = ArrayList<NewsModel>()
                mediaListTop?.let { list.add(it) }
                liveData.news = list
                // The next request uses the page number returned by the server.
                liveData.loadKey = pageResponse.nextPage
                serviceHost.broadListLivedata.postValue(liveData)
                return
            }
            serviceHost.newsRepository.insertFollowNews(
                pageResponse.list.map { FollowNews(it.newsId, it.mediaId) })
            // This runs for its side effects. Each item is tagged with its media id and the
            // "follow" type before it is stored.
            pageResponse.list.map {
                it.newsType = it.mediaId.toString()
                it.type = "follow"
                serviceHost.newsRepository.insertNews(it, false, false)
            }
            val list = ArrayList<NewsModel>()
            list.addAll(
                serviceHost.newsRepository.loadFollowNews()
                    .filter { !NewsFilter.shouldFilter(it) }
                    .map { NewsModel.CommonNewsItem(it) })
            if (!serviceHost.broadmediaFirstLoad) {
                list.add(NewsModel.BottomItem(""))
            }
            // The media header goes in after the bottom item, so it stays first and the bottom
            // item stays last.
            mediaListTop?.let { list.add(0, it) }
            liveData.news = list
            liveData.loadKey = pageResponse.nextPage
            serviceHost.broadListLivedata.postValue(liveData)
        }
    }
}
