/*
 * Loads one page of the For You feed and posts it as a list of NewsModel items to
 * viewModel.newsListLiveData. On page 0 it first resets the view-model state and awaits, one after
 * another, the top-news, election-schedule, hot-key, editor-choice and shorts loaders. It then
 * fetches the page. The items are written to the foryou table and the repository, then read back,
 * run through NewsFilter and wrapped as models. Hot-comment, election, shorts and bottom items are
 * then placed around the news. A failed response goes to loadMoreIfAllowed or onNetworkError, any
 * thrown failure goes to postError, and cancellation is rethrown.
 */
package app.home

import android.app.ActivityManager
import android.content.Context
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.ForyouFirstPageNewsEvent
import com.telrenia.android.localnews.model.ForyouNews
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.event.NewsRefreshEvent
import com.telrenia.android.localnews.network.req.editorchoice.EditorChoiceReq
import api.UserApiHolder
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.preloadImage
import election.ElectionMenuIcons
import location.CityLocator
import app.news.util.CrashLogger
import app.news.util.NewsFilter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ui.home.news.ForyouFragment

class ForYouNewsLoader(
    private val page: Int,
    private val viewModel: NewsViewModel
) {
    /**
     * Every async block here is awaited or joined before the next step, so the nested loaders run
     * one at a time inside the caller's scope.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val newsLiveData = NewsLiveData(arrayListOf(), page)
        try {
            if (page == 0) {
                viewModel.currentNews = null
                val currentCity = CityLocator.getCityAndState()
                // When the city changes, currentNewsId becomes 0. The age check below then sees a
                // gap far above 600000 ms, so the top news reloads.
                if (viewModel.areaName != currentCity) {
                    viewModel.currentNewsId = 0
                    viewModel.areaName = currentCity
                }
                // Low-memory devices stamp the time and run ForyouTopFetcher on every first page.
                // Other devices run ForyouTopLoader only when more than 600000 ms have passed
                // since the last stamp or mediaList is empty.
                if (isLowMemoryDevice(NewsApplication.INSTANCE)) {
                    viewModel.currentNewsId = System.currentTimeMillis()
                    scope.async {
                        NewsViewModel.ForyouLoaders.ForyouTopFetcher(viewModel).loadTopNews()
                    }.await()
                } else {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - viewModel.currentNewsId > 600000L || viewModel.mediaList.isEmpty()) {
                        viewModel.currentNewsId = System.currentTimeMillis()
                        scope.async {
                            NewsViewModel.ForyouLoaders.ForyouTopLoader(viewModel).loadTopNews()
                        }.await()
                    }
                }
                // The schedule is cached on the view model, so it is only requested while
                // electionScheduleItem is still null.
                if (ElectionMenuIcons.isEnabled() && viewModel.electionScheduleItem == null) {
                    viewModel.electionScheduleItem =
                        viewModel.loadElectionSchedule(3)
                }
                scope.async {
                    NewsViewModel.ForyouLoaders.HotKeyFetcher().loadHotKeys()
                }.join()
                viewModel.pendingNews = EditorChoiceReq.getEditorChoiceNews()
                scope.async {
                    NewsViewModel.ForyouLoaders.ShortsVideoLoader(viewModel).loadShortsVideos()
                }.join()
            }
            val pageResponseBaseResponse =
                UserApiHolder.request { NewsViewModel.ForyouLoaders.ForyouNewsFetcher(viewModel, page).fetchForYouNews(this) }
            val forYouNews = pageResponseBaseResponse.data?.data
            val requestId = pageResponseBaseResponse.data?.requestId.orEmpty()
            // If loadMoreIfAllowed returns true, nothing is posted here. Otherwise the retry count
            // is reset and the network error is handled for this page.
            if (pageResponseBaseResponse.error != null || forYouNews == null) {
                if (viewModel.loadMoreIfAllowed(page)) {
                    return
                }
                viewModel.retryCount = 0
                viewModel.onNetworkError(page, newsLiveData)
                return
            }
            viewModel.keyword = forYouNews.token
            viewModel.pageIndex = 0
            // An empty token makes newsFirstLoad false, which later appends the BottomItem to the
            // list.
            viewModel.newsFirstLoad = forYouNews.token.isNotEmpty()
            val newsList = forYouNews.list?.toMutableList()
            // An empty page posts an empty list and returns before any table work, so on page 0
            // the stored foryou rows are kept.
            if (newsList.isNullOrEmpty()) {
                newsLiveData.news = arrayListOf()
                viewModel.newsListLiveData.postValue(newsLiveData)
                return
            }
            val newsIds = arrayListOf<Long>()
            // resetNewsId runs over the whole list before the ids are read, so newsIds and the
            // ForyouNews rows both use the reset ids.
            newsList.forEach { news ->
                news.setRequestId(requestId)
                news.resetNewsId()
            }
            val foryouNewsList = ArrayList<ForyouNews>(newsList.size)
            for (news in newsList) {
                news.setRequestId(requestId)
                newsIds.add(news.getNewsId())
                foryouNewsList.add(
                    ForyouNews(newsId = news.getNewsId(), pushGroup = news.getPushGroup())
                )
            }
            if (page == 0) {
                val event = ForyouFirstPageNewsEvent()
                (ViewModelHolder.getViewModel() as? EventBusViewModel)?.let { eventBus ->
                    val eventName = ForyouFirstPageNewsEvent::class.java.name
                    eventBus.postEvent(false, eventName, event)
                }
                // Counts incoming ids not already among the stored rows. For example, 10 incoming
                // ids with 4 already stored give 6. If nothing is stored, the count is the whole
                // list size.
                val refreshCount = viewModel.newsRepository.getForyouNews(newsList.size).let { realNewsIds ->
                    if (realNewsIds.isEmpty()) {
                        newsList.size
                    } else {
                        newsIds.size - realNewsIds.count { realNewsId ->
                            newsIds.contains(realNewsId.newsId)
                        }
                    }
                }
                if (refreshCount > 0) {
                    NewsRefreshEvent.onEvent(refreshCount, "foryou")
                }
                // The clear runs after the count because the count needs the old rows. Page 0
                // replaces the table, while later pages only append.
                viewModel.newsRepository.newsDb.foryouNewsDao().deleteAll()
            }
            viewModel.newsRepository.newsDb.foryouNewsDao().insertAll(foryouNewsList)
            newsList.forEach { news ->
                news.setNewsType(news.getMediaId().toString())
                news.setType("foryou")
                viewModel.newsRepository.saveNews(news, false, false)
            }
            // The displayed list is read back from the repository, so its order and contents
            // follow getForyouNewsList rather than the response.
            val savedNewsList = viewModel.newsRepository.getForyouNewsList(isFirstPage = (page == 0))
            val unblockedNewsList = arrayListOf<com.telrenia.android.localnews.model.News>()
            savedNewsList.forEach { news ->
                if (!NewsFilter.isBlocked(news)) {
                    unblockedNewsList.add(news)
                }
            }
            val newsModelList = arrayListOf<NewsModel>()
            unblockedNewsList.forEachIndexed { index, news ->
                if (index < 10) {
                    preloadImage(news.imgUrl)
                }
                val newsModel = when (news.getObjType()) {
                    ObjTypeEnum.Post.type -> {
                        NewsModel.NorPostItem(news = news)
                    }
                    else -> {
                        NewsModel.CommonNewsItem(news = news)
                    }
                }
                newsModelList.add(newsModel)
            }
            val finalNewsModelList = arrayListOf<NewsModel>()
            finalNewsModelList.addAll(newsModelList)
            val hotCommentNews = viewModel.hotNews
            // A hot-comment item that is found and not blocked goes to index 0. The election item
            // then goes to index 1, or to 0 when the list is empty.
            if (hotCommentNews != null) {
                viewModel.newsRepository.getNewsById(hotCommentNews.getNewsId())?.let { news ->
                    if (!NewsFilter.isBlocked(news)) {
                        finalNewsModelList.add(
                            0,
                            NewsModel.HotCommentNewsItem(news = news)
                        )
                    }
                }
                viewModel.electionScheduleItem?.let {
                    finalNewsModelList.add(minOf(1, finalNewsModelList.size), it)
                }
            }
            // When currentNews is null, the election item is also put at the head.
            if (viewModel.currentNews == null) {
                viewModel.electionScheduleItem?.let {
                    finalNewsModelList.add(0, it)
                }
            }
            viewModel.shortsVideoItem?.let { shortsVideoItem ->
                // Insert the shorts item right after the third news item
                var adIndex = -1
                var newsCount = 0
                // Only NorPostItem and CommonNewsItem are counted. For [HotComment, Election,
                // News, News, News], the third news item is at index 4, so shorts go to 5. With
                // fewer than three news items, no shorts item is added.
                for ((index, newsModel) in finalNewsModelList.withIndex()) {
                    if (newsModel is NewsModel.NorPostItem || newsModel is NewsModel.CommonNewsItem) {
                        newsCount++
                    }
                    if (newsCount == 3) {
                        adIndex = index
                        break
                    }
                }
                if (adIndex != -1) {
                    finalNewsModelList.add(adIndex + 1, shortsVideoItem)
                }
            }
            if (!viewModel.newsFirstLoad) {
                finalNewsModelList.add(NewsModel.BottomItem(""))
            }
            newsLiveData.news = finalNewsModelList
            if (page == 0) {
                // The fragment's static counter is cleared whenever a first page is posted.
                ForyouFragment.newsCount = 0
            }
            viewModel.newsListLiveData.postValue(newsLiveData)
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation from being reported as a load failure.
            throw e
        } catch (e: Throwable) {
            // Any other failure is reported and an empty list is posted for this page.
            postError(e)
        }
    }

    // Devices with 3 GB of total memory or less count as low-memory devices
    private fun isLowMemoryDevice(context: Context): Boolean {
        // If the activity service is unavailable, the device is treated as not low-memory.
        val activityManager = context.getSystemService("activity") as ActivityManager? ?: return false
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem <= 3221225472L
    }

    private fun postError(e: Throwable) {
        e.toString()
        // The failure is reported first, then an empty list is posted so this page still gets a
        // value.
        CrashLogger.report("forYouNews", e)
        viewModel.postEmptyNews(page)
    }
}
