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
import app.bus.AppEventBus
import app.config.IdUtil
import location.CityLocator
import app.news.util.CrashLogger
import app.news.util.NewsFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ui.home.news.ForyouFragment

class ForYouNewsLoader(
    private val page: Int,
    private val viewModel: NewsViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val newsLiveData = NewsLiveData(arrayListOf(), page)
        try {
            if (page == 0) {
                viewModel.setCurrentNews(null)
                val currentCity = CityLocator.getCurrentCity()
                if (viewModel.getAreaName() != currentCity) {
                    viewModel.setCurrentNewsId(0)
                    viewModel.setAreaName(currentCity)
                }
                // Low-memory devices always refetch the top items on the first page, with no
                // 10-minute check.
                if (isLowMemoryDevice(NewsApplication.getContext())) {
                    viewModel.setLastNewsId(System.currentTimeMillis())
                    // Awaiting right away makes the top items finish loading before the rest of
                    // the first page is built.
                    scope.async {
                        ForyouTopFetcher(viewModel)(this)
                    }.await()
                } else {
                    val currentTime = System.currentTimeMillis()
                    // Top items reload when more than 600000 ms (10 minutes) have passed since the
                    // stored current news id, or when the media list is empty. Setting that id to
                    // 0 above makes the difference always exceed 10 minutes, so a city change
                    // forces a reload.
                    if (currentTime - viewModel.getCurrentNewsId() > 600000L || viewModel.getMediaList().isEmpty()) {
                        viewModel.setLastNewsId(System.currentTimeMillis())
                        scope.async {
                            ForyouTopLoader(viewModel)(this)
                        }.await()
                    }
                }
                // The election schedule is loaded only once per view model, and only when home is
                // enabled.
                if (IdUtil.isHomeEnabled() && viewModel.getElectionScheduleItem() == null) {
                    viewModel.setElectionScheduleItem(
                        viewModel.loadElectionSchedule(3)
                    )
                }
                // The job is joined, so the hot keys finish loading before the page request.
                scope.async {
                    HotKeyFetcher()(this)
                }.join()
                viewModel.setPendingNews(EditorChoiceReq.getEditorChoiceNews())
                scope.async {
                    ShortsVideoLoader(viewModel)(this)
                }.join()
            }
            val pageResponseBaseResponse =
                UserApiHolder.request(request = ForyouNewsFetcher(viewModel, page))
            val forYouNews = pageResponseBaseResponse.data?.data
            val requestId = pageResponseBaseResponse.data?.requestId.orEmpty()
            if (pageResponseBaseResponse.error != null || forYouNews == null) {
                // When another load attempt is allowed, nothing is posted here. Otherwise the
                // retry count is cleared and the no-network state is posted.
                if (viewModel.loadMoreIfAllowed(page)) {
                    return
                }
                viewModel.setRetryCount(0)
                viewModel.handleNoNetwork(page, newsLiveData)
                return
            }
            viewModel.setKeyword(forYouNews.getToken())
            viewModel.resetPageCount()
            viewModel.setNewsFirstLoad(forYouNews.getToken().isNotEmpty())
            val newsList = forYouNews.list?.toMutableList()
            // An empty page still posts an empty list, after the keyword and page count have been
            // updated.
            if (newsList.isNullOrEmpty()) {
                newsLiveData.news = arrayListOf()
                viewModel.getNewsListLiveData().postValue(newsLiveData)
                return
            }
            val newsIds = arrayListOf<Long>()
            newsList.forEach { news ->
                news.setRequestId(requestId)
                news.resetNewsId()
            }
            val foryouNewsList = ArrayList<ForyouNews>(newsList.size)
            // Ids are read after resetNewsId, so they hold the reset values.
            for (news2 in newsList) {
                news2.setRequestId(requestId)
                newsIds.add(news2.getNewsId())
                foryouNewsList.add(
                    ForyouNews(newsId = news2.getNewsId(), pushGroup = news2.getPushGroup())
                )
            }
            if (page == 0) {
                val event = ForyouFirstPageNewsEvent()
                AppEventBus.eventBus?.let { eventBus ->
                    val eventName = ForyouFirstPageNewsEvent::class.java.name
                    if (com.anythink.core.common.res.f_2.a(1)) {
                        eventBus.sendEvent(com.anythink.core.common.res.f_2.b(1), eventName, event)
                    } else {
                        eventBus.postEvent(com.anythink.core.common.res.f_2.b(1), eventName, event)
                    }
                }
                // This counts the fetched ids not already stored. For example, 10 fetched with 4
                // already stored gives 6. An empty store counts the whole list. It must run before
                // the delete below.
                val refreshCount = viewModel.getNewsRepository().getForyouNews(newsList.size).let { realNewsIds ->
                    if (realNewsIds.isEmpty()) {
                        newsList.size
                    } else {
                        newsIds.size - realNewsIds.count { realNewsId ->
                            newsIds.contains(realNewsId.getNewsId())
                        }
                    }
                }
                if (refreshCount > 0) {
                    NewsRefreshEvent.onEvent(newsNum = refreshCount, newsType = "foryou")
                }
                // Only the first page clears stored for-you news. Later pages append.
                viewModel.getRequestNewsData().deleteAllForyouNews()
            }
            viewModel.getRequestNewsData().insertForyouNews(foryouNewsList)
            newsList.forEach { news ->
                news.setNewsType(news.getMediaId().toString())
                news.setType("foryou")
                viewModel.getRequestNewsData().insertOrUpdateNews(news)
            }
            // The list is read back from storage, so earlier pages are included and blocked news
            // is filtered out afterward.
            val savedNewsList = viewModel.getRequestNewsData().getForyouNewsList(isFirstPage = (page == 0))
            val newsList2 = arrayListOf<com.telrenia.android.localnews.model.News>()
            savedNewsList.forEach { news ->
                if (!NewsFilter.isBlocked(news)) {
                    newsList2.add(news)
                }
            }
            val newsModelList = arrayListOf<NewsModel>()
            // Only the first 10 visible items are preloaded.
            newsList2.forEachIndexed { index, news ->
                if (index < 10) {
                    viewModel.preloadNews(news)
                }
                val newsModel = when (news.getObjType()) {
                    ObjTypeEnum.Post.getType() -> {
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
            val hotCommentNews = viewModel.getHotCommentNews()
            if (hotCommentNews != null) {
                viewModel.getNewsRepository().getNewsById(hotCommentNews.getNewsId())?.let { news ->
                    if (!NewsFilter.isBlocked(news)) {
                        finalNewsModelList.add(
                            0,
                            NewsModel.HotCommentNewsItem(news = news)
                        )
                    }
                }
                // The election item goes right after the hot-comment item, or after the first
                // entry if the hot-comment news was blocked.
                viewModel.getElectionScheduleItem()?.let {
                    finalNewsModelList.add(1, it)
                }
            }
            if (viewModel.getCurrentNews() == null) {
                viewModel.getElectionScheduleItem()?.let {
                    finalNewsModelList.add(0, it)
                }
            }
            viewModel.getShortsVideoItem()?.let { shortsVideoItem ->
                // Insert the shorts item right after the third news item
                var adIndex = -1
                var newsCount = 0
                // Only post and common news items are counted. For [hot, election, n1, n2, n3],
                // adIndex is 4 and the shorts item lands at 5. With fewer than three news items,
                // it is not inserted.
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
            if (!viewModel.getHideBottomItem()) {
                // The bottom item is added last, so it always stays at the end.
                finalNewsModelList.add(NewsModel.BottomItem(""))
            }
            newsLiveData.news = finalNewsModelList
            if (page == 0) {
                ForyouFragment.setNewsCount(0)
            }
            viewModel.getNewsListLiveData().postValue(newsLiveData)
        } catch (e: Throwable) {
            // Any failure is reported and an empty list is posted for this page.
            postError(e)
        }
    }

    // Devices with 3 GB of total memory or less count as low-memory devices
    private fun isLowMemoryDevice(context: Context): Boolean {
        // If no ActivityManager is available, the device is treated as not low-memory.
        val activityManager = context.getSystemService("activity") as ActivityManager? ?: return false
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // 3221225472 is 3 × 1024³ bytes.
        return memoryInfo.totalMem <= 3221225472L
    }

    private fun postError(e: Throwable) {
        e.toString()
        CrashLogger.report("forYouNews", e)
        viewModel.postEmptyNews(page)
    }
}
