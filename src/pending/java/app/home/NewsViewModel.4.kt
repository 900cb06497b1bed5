package app.home

import androidx.lifecycle.viewModelScope
import location.CityLocator
import app.election.ElectionMenuIcons
import app.eventbus.EventBusUtil
import app.shortvideo.ShortVideoTracker
import app.news.util.CrashLogger
import app.news.util.NewsFilter
import com.telrenia.android.localnews.core.eventbus.TodayFirstPageNewsEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.TodayNews
import com.telrenia.android.localnews.network.event.NewsRefreshEvent
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.editorchoice.EditorChoiceReq
import com.telrenia.android.localnews.ui.election.ElectionActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class NewsViewModel {
    suspend fun todayNews(refresh: Int) {
        // Every async child must finish before this call returns; the cache load on viewModelScope
        // at the failure path is the only work that can outlive it.
        coroutineScope {
            try {
                var weatherTask: Deferred<*>? = null
                var lowMemoryTask: Deferred<*>? = null
                var refreshTask: Deferred<*>? = null
                if (refresh == 0) {
                    hotNews = null
                    val curCityTag = CityLocator.currentCityTag()
                    // Forget the previous fetch time whenever the city tag differs from the one
                    // last seen.
                    if (tagName != curCityTag) {
                        lastFetchTime = 0L
                        tagName = curCityTag
                    }
                    weatherTask = async { weatherFetchJob(this) }
                    lowMemoryTask = async { lowMemoryCheckJob() }
                    refreshTask = async { todayNewsRefreshTask() }
                    if (ElectionMenuIcons.isEnabled() && electionScheduleItem == null) {
                        electionScheduleItem = loadElectionSchedule(ElectionActivity.Companion.Source.Foryou_Calendar.value)
                    }
                    val hotKeyTask = async { todayHotKeyTask() }
                    // Hot keys must finish before the editor-choice news and the video task start.
                    hotKeyTask.await()
                    pendingNews = EditorChoiceReq.getEditorChoiceNews()
                    val asyncVideo = async { todayAsyncVideoTask(this) }
                    asyncVideo.await()
                }
                val liveDataHolder = NewsLiveData(ArrayList(), refresh)
                // The page request starts only after the first-page setup above, while weather,
                // memory and refresh tasks may still be running; all of them finish before its
                // result is read.
                val newsResult = async { todayNewsDeferredTask(this, refresh) }
                weatherTask?.await()
                lowMemoryTask?.await()
                refreshTask?.await()
                val apiResult = newsResult.await()
                val response = apiResult.data
                if (apiResult.error != null || response == null || response.getData() == null) {
                    // When this returns true the call ends without posting anything and leaves
                    // refreshCount unchanged.
                    if (loadWeatherIfAllowed(refresh)) {
                        return@coroutineScope
                    }
                    refreshCount = 0
                    if (refresh == 0) {
                        liveDataHolder.notifyNoNetwork = true
                        liveDataHolder.noNetWork = true
                        // Runs on viewModelScope, so this call returns without waiting for the
                        // cached list to be posted.
                        viewModelScope.launch(Dispatchers.IO) { todayCacheNewsTask(this@NewsViewModel, liveDataHolder) }
                    } else {
                        localFirstLoad2 = true
                        liveDataHolder.news = ArrayList()
                        localNewsLiveData.postValue(liveDataHolder)
                    }
                    return@coroutineScope
                }
                (response.getData() as PageResponse).also {
                    val token = it.token
                    localKeyword = token
                    refreshCount = 0
                    // More pages exist only when the server returned a non-empty token.
                    hasMore = if (token.length > 0) true else false
                    val newsList = it.list?.let { list -> list.toList() }
                    if (newsList.isNullOrEmpty()) {
                        liveDataHolder.news = ArrayList()
                        localNewsLiveData.postValue(liveDataHolder)
                        return@coroutineScope
                    }
                    val knownNewsIds = ArrayList<Long>()
                    val tempTodayNewsList = newsList.map { item ->
                        knownNewsIds.add(item.newsId)
                        TodayNews(
                            item.newsId,
                            item.pushGroup,
                        )
                    }
                    EventBusUtil.instance.post(TodayFirstPageNewsEvent())
                    if (refresh == 0) {
                        var newNewsCount: Int
                        // Example: 20 fetched ids, 15 of them already stored, gives 5 new items
                        // for the refresh event.
                        val alreadyDb = newsRepository.loadTodayNews(newsList.size)
                        if (alreadyDb.isEmpty()) {
                            newNewsCount = newsList.size
                        } else {
                            var hasInterestedCount = 0
                            for (item in alreadyDb) {
                                if (knownNewsIds.contains(item.newsId)) {
                                    ++hasInterestedCount
                                }
                            }
                            newNewsCount = knownNewsIds.size - hasInterestedCount
                        }
                        if (newNewsCount > 0) {
                            NewsRefreshEvent.onEvent(newNewsCount, "today")
                        }
                        // A first page replaces the stored today list; later pages are appended to
                        // it.
                        newsRepository.clearTodayNews()
                    }
                    newsRepository.insertTodayNews(tempTodayNewsList)
                    newsList.map { item ->
                        item.newsType = item.mediaId.toString()
                        item.type = "today"
                        newsRepository.insertNews(item)
                    }
                    val filteredNewsList = newsRepository.queryTodayNews(refresh == 0)

                    val filteredListData = ArrayList<News>()
                    for (newsItem in filteredNewsList) {
                        val shouldFilter = NewsFilter.filterNewsItem(newsItem)
                        if (!shouldFilter) {
                            filteredListData.add(newsItem)
                        }
                    }

                    var recordCount = 0
                    val finalNewsModels = ArrayList<NewsModel>(filteredListData.size)
                    for (newsItem in filteredListData) {
                        // Only the first 10 filtered items feed the recommend filters; all items
                        // are shown.
                        if (recordCount < 10) {
                            collectRecommendFilters(newsItem)
                        }
                        recordCount++
                        finalNewsModels.add(NewsModel.CommonNewsItem(newsItem))
                    }
                    val newsModelsWithHotNews = ArrayList<NewsModel>()
                    newsModelsWithHotNews.addAll(finalNewsModels)
                    // The hot comment item goes first, and the election item second after it.
                    hotNews?.let { hotNews ->
                        newsRepository.getHotCommentNews(hotNews.newsId)?.let { hotCommentNews ->
                            newsModelsWithHotNews.add(0, NewsModel.HotCommentNewsItem(hotCommentNews))
                        }
                        electionScheduleItem?.let {
                            newsModelsWithHotNews.add(1, it)
                        }
                    }
                    // Without hotCommentInfo the election item is placed at the top.
                    if (hotCommentInfo == null) {
                        electionScheduleItem?.let {
                            newsModelsWithHotNews.add(0, it)
                        }
                    }
                    shortsVideoItem?.let {
                        // The shorts item goes right after the third news item
                        var newsItemCount = 0
                        var shortsIndex = -1
                        // Only NorPostItem and CommonNewsItem count. For [hot comment, news, news,
                        // news], index 3 is found and shorts go in at 4. With fewer than three
                        // news items no shorts are added.
                        for ((index, newsModel) in newsModelsWithHotNews.withIndex()) {
                            if (newsModel is NewsModel.NorPostItem || newsModel is NewsModel.CommonNewsItem) {
                                newsItemCount++
                            }
                            if (newsItemCount == 3) {
                                shortsIndex = index
                                break
                            }
                        }
                        if (shortsIndex != -1) {
                            newsModelsWithHotNews.add(shortsIndex + 1, it)
                        }
                    }

                    // The bottom item is added only when newsFirstLoad is false.
                    if (!newsFirstLoad) {
                        newsModelsWithHotNews.add(NewsModel.BottomItem(""))
                    }
                    liveDataHolder.news = newsModelsWithHotNews
                    if (refresh == 0) {
                        // Reset only for a first-page load.
                        ShortVideoTracker.update(0)
                    }
                    localNewsLiveData.postValue(liveDataHolder)
                }
            } catch (e: Throwable) {
                // Any failure is logged and swallowed, so no list is posted for this call.
                CrashLogger.instance.logThrowable("todayNews", e)
            }
        }
    }
}
