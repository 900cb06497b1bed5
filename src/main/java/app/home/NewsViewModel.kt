/*
 * Keeps the home screen's feed state and loads the for-you, local, today, followed-media and
 * recommendation lists on IO coroutines. Each list becomes a NewsLiveData posted to a LiveData
 * that the screens observe. A typical load first fills header fields (top news, local top,
 * election schedule, shorts videos, weather) and then fetches a page. It stores the page through
 * newsRepository, reads the stored rows back through NewsFilter, inserts the headers at fixed
 * positions and posts the list tagged with its load key. First-load flags and retry counters are
 * shared across calls: a flag decides whether the next call fetches or posts an empty list, and
 * retries stop after three. Filter chips are gathered from the first ten news of a list into
 * buckets capped at three entries, then merged into at most ten label tags.
 */
package app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import text.holder.MmkvNewsRepository
import city.CityRepository
import app.feed.ListTag
import app.feed.ListTag.AreaTag
import app.feed.ListTag.CategoryTag
import app.feed.ListTag.NormalTag
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.news.util.CrashLogger
import api.UserApiHolder
import api.UserSession
import location.CityLocator
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ext.PairMediatorLiveData
import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.localnews.network.rsp.LocalService
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.tencent.mmkv.MMKV
import text.holder.WeatherAlertRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.api.CancelPredicate
import app.api.FlowOptions
import app.news.util.DateUtils
import app.push.notify.CancellationExceptionHandler
import app.push.notify.ThrowableMessageLogger
import app.push.notify.appConfigApplyCoroutine
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.ui.election.ElectionActivity
import election.ElectionMenuIcons
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException
import eventbus.EventBusUtil
import app.shortvideo.ShortVideoTracker
import com.telrenia.android.localnews.core.eventbus.TodayFirstPageNewsEvent
import com.telrenia.android.localnews.model.TodayNews
import com.telrenia.android.localnews.network.event.NewsRefreshEvent
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.editorchoice.EditorChoiceReq
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import api.NewsApi
import com.telrenia.android.localnews.model.FollowNews
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.network.req.ForyouNewsReq
import com.telrenia.android.localnews.network.req.PageReq
import trends.TrendsManager
import home.loadLocalHeader

/**
 * Every loader below runs on Dispatchers.IO and publishes with postValue. The plain fields here
 * are read and written from those background coroutines without locks; only the deep-link
 * recommendation path is serialized, by a Mutex.
 */
class NewsViewModel : BaseViewModel() {
    var currentNews: News? = null
    /**
     * Filled by todayNews on each first-page load (refresh 0) with the editor's-choice news.
     */
    var pendingNews: News? = null
    /**
     * Set by todayNews on a first-page load from the current city's weather, fetched in parallel
     * with the top news.
     */
    var weatherInfo: WeatherInfo? = null
    /**
     * Written by loadTopNews: up to three stored top news, or the locally cached top news when the
     * request fails; left unchanged when the response has no data or list.
     */
    var topHeaderItem: NewsModel.ForyouTopHeaderItem? = null
    var localTopHeaderItem: NewsModel.LocalTopHeaderItem? = null
    var localHeaderItem: NewsModel.LocalHeaderItem? = null
    /**
     * Fetched only while null, so once loaded the same schedule item is reused by every later
     * local and today refresh.
     */
    var electionScheduleItem: NewsModel.ForyouElectionScheduleItem? = null
    /**
     * Reloaded on each local refresh (mode 0); the local and today lists insert it right after
     * their third news item, or leave it out when they have fewer than three.
     */
    var shortsVideoItem: NewsModel.ShortsVideoItem? = null
    /**
     * Cleared at the start of each first-page today load; when set, its stored copy heads the
     * today list and the election item is placed after it.
     */
    var hotNews: News? = null
    /**
     * Cleared by resetSearchState together with keyword and requestFilter.
     */
    var currentNewsId = 0L
    var keyword = ""
    var tagName = ""
    var searchText = ""
    var keyword2 = ""
    /**
     * Sent as the token parameter of the local news request and appended to HASHTAGS_KEY_PREFIX
     * when the suggested hashtags are stored.
     */
    var requestFilter: String = ""
    /**
     * Sent with keyword in the for-you request that ForyouNewsFetcher builds.
     */
    var areaName = ""
    var cityKey = ""
    /**
     * loadMoreIfAllowed launches a retry only while this is below 3.
     */
    var retryCount = 0
    /**
     * loadWeatherIfAllowed launches retryTodayNews only while this is below 3; todayNews resets it
     * to 0 after a successful response or once retries have run out.
     */
    var weatherRetryCount = 0
    var localLoadCount = 0
    var pageIndex = 0
    var lastLoadTime = 0L
    /**
     * Time of the last media-list request, used for its ten-minute cache; todayNews zeroes it when
     * the city tag changes, so the next loadMediaList fetches again.
     */
    var lastFetchTime = 0L
    /**
     * isSingleFollowedCity can be true only when this is 1; a local refresh (mode 0) sets it back
     * to 0.
     */
    var locationMode = 0
    var shortsPageIndex = 0
    var hotWordCount = 0
    /**
     * MMKV key whose string value is sent as the shorts feed token; an empty token is sent when
     * the key is missing or decoding throws.
     */
    val videoTokenKey = "MMKV_VIDEO_TOKEN"

    /**
     * While true, loadMediaNews fetches followed news; once false, it posts an empty list to
     * mediaLiveData instead.
     */
    var mediaFirstLoad = true
    /**
     * loadNewsList fetches only while this is true; a loadKey of 0 or a paged network error sets
     * it back to true.
     */
    var newsFirstLoad = true
    /**
     * Set to true when a local refresh (mode 0) fails.
     */
    var localFirstLoadFlag = true
    /**
     * While true, loadRecommendNews runs DailyHistoryLoader; once false, it serves the list from
     * the repository.
     */
    var cityFirstLoad = true
    val cacheWindowMillis = 100L
    var localFirstLoad = true
    var hotWordFirstLoad = true
    /**
     * Gates loadLocalNews. todayNews sets it from the response token: a non-empty token keeps it
     * true so another page can be fetched, and an empty token makes it false and ends the list
     * with a bottom item.
     */
    var localFirstLoad2 = true
    /**
     * getLocalNews returns without posting anything while this is false; only a mode-0 call sets
     * it back to true.
     */
    var followCityFirstLoad = true

    val coverNewsLiveData = MutableLiveData<News>()
    /**
     * Gets the empty lists posted by postEmptyNews and by onNetworkError for paged loads.
     */
    val newsListLiveData = MutableLiveData<NewsLiveData>()
    val followNewsLiveData = MutableLiveData<NewsLiveData>()
    val localServices = ArrayList<LocalService>()
    val topNewsLiveData = MutableLiveData<News>()

    val recommendLiveData = MutableLiveData<NewsLiveData>()

    val mediaLiveData = MutableLiveData<NewsLiveData>()
    val shortsLiveData = MutableLiveData<News>()
    /**
     * Filled by loadMediaList with one TopHeaderItem followed by a header for each media that is
     * not blocked.
     */
    val mediaList = ArrayList<MediaDetailModel>()

    val recommendNewsList = ArrayList<News>()
    /**
     * Gets the covered recommendation found by loadDeepLinkHotWordNews; nothing is posted when
     * none is found.
     */
    val recommendNewsLiveData = MutableLiveData<News>()

    val sourceLiveData = MutableLiveData<News>()
    val refreshLiveData = MutableLiveData<Boolean>()
    /**
     * Built from sourceLiveData and refreshLiveData, in that order.
     */
    val pairLiveData = PairMediatorLiveData(sourceLiveData, refreshLiveData)
    /**
     * A Mutex held by loadDeepLinkHotWordNews, so overlapping calls pull recommendations from the
     * repository one at a time.
     */
    val deepLinkRepository = Mutex()

    /**
     * The merged chips built by rebuildFilterItems; the local feed shows them as a LableItem after
     * its tenth news item.
     */
    val recommendFilters = ArrayList<ListTag>()
    /**
     * areaFilters and tagFilters hold at most three entries each when filled by collectHotFilters;
     * hotFilters holds one CategoryTag per category id.
     */
    val areaFilters = ArrayList<AreaKeyWord>()
    val tagFilters = ArrayList<String>()
    val hotFilters = ArrayList<CategoryTag>()

    /**
     * Filled by collectRecommendFilters from the first ten today news, with the same caps as the
     * hot buckets; rebuildFilterItems does not read them.
     */
    val recommendAreas = ArrayList<AreaKeyWord>()
    val recommendTags = ArrayList<String>()
    val recommendCategories = ArrayList<CategoryTag>()

    /**
     * The token of the last successful today response.
     */
    var localKeyword = ""

    val localNewsLiveData = MutableLiveData<NewsLiveData>()
    val cachedNews = ArrayList<News>()
    /** What the last load was for (3: the weather row's news). */
    var loadedKey = 0

    /** A page of recommended news replaces the cached news that the weather row shows. */
    fun requestNews(page: Int, news: List<News>, hasNext: Boolean) {
        // Cleared before the add, so the list holds only the latest page.
        cachedNews.clear()
        cachedNews.addAll(news)
    }

    /**
     * Gets the day's stored news from loadRecommendNews once its first load has passed.
     */
    val recommendPagedLiveData = MutableLiveData<NewsLiveData>()
    val hotWordLiveData = MutableLiveData<NewsLiveData>()
    val followCityLiveData = MutableLiveData<List<FollowCityListItem>>()
    val pairResultLiveData = MutableLiveData<Triple<Boolean, Boolean, News>>()

    /**
     * Rebuilds only while fewer than ten chips exist, so a full set is kept and not reshuffled by
     * later loads. Shuffled areas come first. Next come the shuffled tags whose trimmed text
     * matches no area's trimmed show name. Shuffled categories then fill the rest up to ten.
     * Example: 3 areas and 3 tags, one of which equals an area name, give 5 chips, so at most 5
     * categories are added.
     */
    fun rebuildFilterItems() {
        if (recommendFilters.size < 10) {
            recommendFilters.clear()
            for (area in areaFilters.shuffled()) {
                recommendFilters.add(AreaTag(area))
            }
            for (tn in tagFilters.shuffled()) {
                var exists = false
                for (area in areaFilters) {
                    if (area.getShowName().trim() == tn.trim()) { exists = true; break }
                }
                if (!exists) {
                    recommendFilters.add(NormalTag(tn))
                }
            }
            var limit = 10 - recommendFilters.size
            for (ct in hotFilters.shuffled()) {
                // Post-decrement: the check uses the old value, so exactly the first `limit`
                // categories are added and the rest of the loop adds nothing; a limit of 0 or less
                // adds none.
                if (limit-- > 0) {
                    recommendFilters.add(ct)
                }
            }
        }
    }
    /**
     * isRefresh becomes getOpenScreenNews's isRetry flag, so a call made with true schedules no
     * further retry.
     */
    fun refreshHotWords(isRefresh: Boolean) {
        launchIo { getOpenScreenNews(isRefresh) }
    }
    fun loadCityNews(cityId: String, cityName: String, loadKey: Int) {
        launchIo { CityNewsLoader(loadKey, this@NewsViewModel, cityName, cityId)() }
    }
    /**
     * Posted by loadNewsList when the for-you list is not on its first load, so the observer still
     * gets a list for that load key.
     */
    fun postEmptyNews(loadKey: Int) {
        NewsLiveData(news = ArrayList(), loadKey = loadKey).let {
            it.news = ArrayList()
            it.loadKey = loadKey
            newsListLiveData.postValue(it)
        }
    }
    /**
     * Each call pulls another recommendation from the repository and returns the first one with a
     * cover. A blocked or missing recommendation ends the search with null rather than trying the
     * next one. Starting from 0, indexes 0 to 6 give at most seven pulls before null is returned.
     */
    suspend fun getRecommendWithCover(index: Int): News? {
        val news = newsRepository.getRecommend() ?: return null
        if (NewsFilter.isBlocked(news)) return null
        return if (news.hasCover()) news
        else if (index <= 5) getRecommendWithCover(index + 1)
        else null
    }

    /**
     * Locks on the followed-city list while reading it. In mode 1, an empty list counts as a
     * single city, and a one-entry list matches only if that entry is the located service city.
     * Two or more followed cities give false.
     */
    fun isSingleFollowedCity(): Boolean =
        locationMode == 1 && synchronized(CityRepository.itemList) {
            CityRepository.itemList.let { list ->
                if (list.isEmpty()) true
                else if (list.size == 1) {
                    (list[0] as FollowCityListItem).isSameCity(
                        CityLocator.getServiceCityId(), CityLocator.getDisplayCityName()
                    )
                } else false
            }
        }

    /**
     * On a request error or a null response, the stored top news is used instead, minus blocked
     * items.
     */
    suspend fun loadTopNews() {
        val (response, error) = UserApiHolder.request { fetchHotNews(HashMap()) }
        val requestId = response?.requestId ?: ""
        if (error != null || response == null) {
            // Fall back to the top news stored locally
            val cached = newsRepository.getTopNews()
            topHeaderItem = NewsModel.ForyouTopHeaderItem(cached.filter { !NewsFilter.isBlocked(it) })
            return
        }
        val data = response.data ?: return
        val list = data.list ?: return
        // Takes the first min(size, 3) items. Each one that is not blocked is saved and then read
        // back by id, so the stored copy is what the header shows; an item missing after the save
        // is dropped. Example: with 5 items where the second is blocked, 2 are kept; the fourth
        // does not take its place.
        val top3 = list.subList(0, if (list.size > 2) 3 else list.size).let { topList ->
            val kept = ArrayList<News>()
            for (item in topList) {
                if (!NewsFilter.isBlocked(item)) {
                    item.requestId = requestId
                    item.newsType = item.mediaId.toString()
                    item.type = "top"
                    newsRepository.saveNews(item, false, false)
                    val found = newsRepository.getNewsById(item.newsId)
                    if (found != null) {
                        found.requestId = requestId
                        kept.add(found)
                    }
                }
            }
            kept
        }
        topHeaderItem = NewsModel.ForyouTopHeaderItem(top3)
    }

    suspend fun loadShortsVideos(): NewsModel.ShortsVideoItem? {
        var result: NewsModel.ShortsVideoItem? = null
        // Any exception is swallowed and gives null. So does a request error or an empty list.
        runCatching {
            val token = try {
                MMKV.defaultMMKV().decodeString(videoTokenKey) ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            val (response, error) = UserApiHolder.request { fetchShortVideoFeed(hashMapOf("token" to token)) }
            val data = response?.data
            if (error == null && !data?.list.isNullOrEmpty()) {
                data?.list.toString()
                // Takes the first eight items and then drops blocked ones, so the row can hold
                // fewer than eight.
                val shorts = data?.list?.take(8)?.filter { !NewsFilter.isBlocked(it) }
                result = NewsModel.ShortsVideoItem(list = shorts)
            }
            error?.toString()
        }.onFailure {
            it.toString()
        }
        return result
    }

    /**
     * Returns null on an error, an empty list or any exception; position is stored in the item for
     * where the list places it.
     */
    suspend fun loadElectionSchedule(position: Int): NewsModel.ForyouElectionScheduleItem? {
        var scheduleItem: NewsModel.ForyouElectionScheduleItem? = null
        runCatching {
            val (resp, err) = UserApiHolder.request { checkElectionSchedule() }
            val data = resp?.data
            if (err == null && !data?.list.isNullOrEmpty()) {
                data?.list.toString()
                data?.list?.let { list ->
                    scheduleItem = NewsModel.ForyouElectionScheduleItem(list, position)
                }
            }
            err?.toString()
        }.onFailure {
            it.toString()
        }
        return scheduleItem
    }

    /**
     * For the first for-you page (loadKey 0), the live data is marked as having no network and
     * handed to foryouNewsFailJob. For other pages, newsFirstLoad is reset so the next call
     * fetches again, and an empty list is posted.
     */
    fun onNetworkError(loadKey: Int, liveData: NewsLiveData) {
        if (loadKey == 0) {
            liveData.notifyNoNetwork = true
            liveData.noNetWork = true
            launchIo { foryouNewsFailJob(liveData) }
        } else {
            newsFirstLoad = true
            liveData.news = ArrayList<NewsModel>()
            newsListLiveData.postValue(liveData)
        }
    }

    /**
     * Returns true when a retry was launched, and todayNews then stops without posting. After
     * three retries it returns false, so the caller posts the failure itself. Uses viewModelScope
     * directly, without launchIo's exception handler.
     */
    fun loadWeatherIfAllowed(delayMillis: Int): Boolean {
        if (weatherRetryCount < 3) {
            viewModelScope.launch(Dispatchers.IO) { retryTodayNews(delayMillis) }

            return true
        }
        return false
    }

    /**
     * Fills the recommend buckets from one news item: up to three distinct areas and up to three
     * distinct trimmed, non-empty tags. Its category is added once per id, with flag 1 when the
     * user's preference categories contain it and 0 otherwise. Without a user or a preference list
     * no category is added. Any exception is swallowed.
     */
    fun collectRecommendFilters(news: News) {
        runCatching {
            if (recommendAreas.size < 3) {
                val areas = news.getAreaListFromJson()
                if (!areas.isNullOrEmpty()) {
                    for (area in areas) {
                        if (recommendAreas.size < 3 && !recommendAreas.contains(area)) {
                            recommendAreas.add(area)
                        }
                    }
                }
            }
            if (recommendTags.size < 3) {
                for (tag in news.getNewsTags()) {
                    val t = tag.trim()
                    if (t.isNotEmpty() && !recommendTags.contains(t) && recommendTags.size < 3) {
                        recommendTags.add(t)
                    }
                }
            }
            val category = MmkvNewsRepository.findCategoryById(news.categoryId)
            category?.let {
                UserSession.getUser()?.preferenceCategories?.let { prefs ->
                    val candidate = if (prefs.contains(it.id))
                        CategoryTag(it.name, it.id, 1)
                    else
                        CategoryTag(it.name, it.id, 0)
                    if (!recommendCategories.any { cat -> cat.categoryId == candidate.categoryId }) {
                        recommendCategories.add(candidate)
                    }
                }
            }
            return@runCatching
        }.onFailure {
            it.toString()
        }
    }

    /**
     * Same rules as collectRecommendFilters, but fills the three buckets that rebuildFilterItems
     * merges; getLocalNews calls it for the first ten local news.
     */
    fun collectHotFilters(news: News) {
        runCatching<Unit> {
            if (areaFilters.size < 3) {
                val areas = news.getAreaListFromJson()
                if (!areas.isNullOrEmpty()) {
                    for (area in areas) {
                        if (areaFilters.size < 3 && !areaFilters.contains(area)) {
                            areaFilters.add(area)
                        }
                    }
                }
            }
            if (tagFilters.size < 3) {
                for (tag in news.getNewsTags()) {
                    val t = tag.trim()
                    if (t.isNotEmpty() && !tagFilters.contains(t) && tagFilters.size < 3) {
                        tagFilters.add(t)
                    }
                }
            }
            val category = MmkvNewsRepository.findCategoryById(news.categoryId)
            category?.let {
                UserSession.getUser()?.preferenceCategories?.let { prefs ->
                    val candidate = if (prefs.contains(it.id))
                        CategoryTag(it.name, it.id, 1)
                    else
                        CategoryTag(it.name, it.id, 0)
                    if (!hotFilters.any { cat -> cat.categoryId == candidate.categoryId })
                        hotFilters.add(candidate)
                }
            }
            return@runCatching
        }.onFailure {
            it.toString()
        }
    }

    suspend fun loadMediaList() {
        // Media list is cached for ten minutes
        if (lastFetchTime != 0L && System.currentTimeMillis() - lastFetchTime < 10 * 60 * 1000L && mediaList.isNotEmpty()) {
            return
        }
        // Cleared before the request and stamped after it, so a failed request leaves the list
        // empty and the next call retries.
        mediaList.clear()
        val (response, error) = UserApiHolder.request { fetchTopNewsMediaList() }
        lastFetchTime = System.currentTimeMillis()
        val data = response?.data
        if (error == null && !data?.list.isNullOrEmpty()) {
            data?.list.toString()
            val items = data?.list?.let { list ->
                list.filter { !NewsFilter.isMediaBlocked(it.mediaId) }
                    .map { MediaDetailModel.MediaHeaderItem(it) }
            }
            // The TopHeaderItem is added whenever the list is non-empty, even when every media is
            // blocked, which leaves the header alone.
            if (items != null) {
                mediaList.add(MediaDetailModel.TopHeaderItem())
                mediaList.addAll(items)
            }
        }
        error?.toString()
    }

    /**
     * Returns whether a retry was started; the caller handles the case of three or more retries.
     */
    fun loadMoreIfAllowed(loadKey: Int): Boolean {
        if (retryCount < 3) {
            launchIo { RetryForYouJob(this@NewsViewModel, loadKey).execute() }
            return true
        }
        return false
    }

    /**
     * Sends the located city and state in ASCII. An exception is logged to CrashLogger and gives
     * null, as do a request error and an empty list.
     */
    suspend fun loadLocalTopNews(): NewsModel.LocalTopHeaderItem? {
        var result: NewsModel.LocalTopHeaderItem? = null
        runCatching {
            val cityAndState = CityLocator.getCityAndStateAscii()
            val (rawResponse, error) = UserApiHolder.request { getLocalTopNewsSync(this, cityAndState) }
            val data = rawResponse?.data
            if (error == null && !data?.list.isNullOrEmpty()) {
                data?.list?.let { list ->
                    result = NewsModel.LocalTopHeaderItem(list = list)
                }
            }
            error?.toString()
            return@runCatching
        }.onFailure {
            it.toString()
            CrashLogger.logThrowable("getLocalTopNews", it)
        }
        return result
    }

    fun loadNewsList(loadKey: Int) {
        // A loadKey of 0 always restarts the for-you list, whatever the first-load flag says.
        if (loadKey == 0) {
            newsFirstLoad = true
        }
        if (newsFirstLoad) {
            viewModelScope.async(Dispatchers.IO) { ForYouNewsLoader(loadKey, this@NewsViewModel)(this) }
        } else {
            postEmptyNews(loadKey)
        }
    }
    /**
     * Sends the for-you request as a flow; PopupRecommendSaver receives the response with true,
     * cancellations go through CancellationFilter and other errors go to ErrorLogger.
     */
    fun requestDeepLinkHotWordRecommendNews() {
        launchIo {
            val flow = UserApiHolder.flowResp(request = ForyouRequestBuilder)

            UserApiHolder.sendFlow(
                flow,
                FlowOptions(true, CancellationFilter()),
                ErrorLogger,
                PopupRecommendSaver(this@NewsViewModel, true)::invoke
            )
        }
    }

    fun loadCategoryNews(category: NewsCategory, loadKey: Int) {
        launchIo { PreferenceNewsLoader(loadKey, this@NewsViewModel, category)() }
    }
    fun resetSearchState() {
        currentNewsId = 0L
        keyword = ""
        requestFilter = ""
    }

    /**
     * While localFirstLoad2 is true, the next today page is fetched; otherwise an empty list is
     * posted to localNewsLiveData for this load key.
     */
    fun loadLocalNews(loadKey: Int) {
        if (localFirstLoad2) {
            viewModelScope.async(Dispatchers.IO) { todayNews(loadKey) }
            return
        }
        NewsLiveData(news = ArrayList(), loadKey = loadKey).let { liveData ->
            liveData.news = ArrayList<NewsModel>()
            liveData.loadKey = loadKey
            localFirstLoad2 = false
            localNewsLiveData.postValue(liveData)
        }
    }
    /** The followed media's news pages: FollowNewsLoader posts them, the follow page shows them. */
    val broadListLivedata = MutableLiveData<NewsLiveData>()
    var broadmediaFirstLoad = true

    /**
     * The same loader as loadMediaNews, but run on every call regardless of mediaFirstLoad.
     */
    fun loadFollowNews(loadKey: Int) = launchIo { FollowNewsLoader(loadKey, this@NewsViewModel).loadFollowedNews() }

    fun loadFollowingNews(loadKey: Int) {
        launchIo { getLocalNews(loadKey) }
    }

    /**
     * Runs block on Dispatchers.IO; uncaught failures go to NewsCoroutines.exceptionHandler.
     */
    fun launchIo(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) { block() }
    }

    // MainActivity's state: the me badge's unread notices, the refresh end, the local and coupon
    // badges, the task centre and the exit recommendation, which its observers follow.
    val unreadCount = MutableLiveData<Int?>()
    val refreshResult = MutableLiveData<Boolean>()
    val localNewsCount = MutableLiveData<Int?>()
    val couponVisible = MutableLiveData<Boolean>()
    val taskState = MutableLiveData<Boolean>()
    val exitRecommend = MutableLiveData<Boolean>()

    /** The unread notices the last remind check stored (noticeRemindJob). */
    fun refreshUnreadCount() {
        // Reads 0 when the key is missing or MMKV throws.
        unreadCount.postValue(try { MMKV.defaultMMKV().decodeInt("unread_notice_count", 0) } catch (e: Exception) { 0 })
    }

    /** The deep-link news from the store, to shortsLiveData. */
    fun loadDeepLinkNews(newsId: Long) = launchIo { CheckDeepLinkJob(this@NewsViewModel, newsId).execute() }

    /** The cover recommendation, posted for the exit pop. */
    fun loadExitRecommend() = launchIo { PopupRecommendLoader(this@NewsViewModel, true).load() }

    /**
     * The app config (/api/sys/queryConfig), fetched once a day unless forced and applied as the
     * push task applies it.
     */
    fun loadConfig(force: Boolean) = launchIo {
        // Today's date is compared with the stored update date. The fetch runs when forced or when
        // they differ, and appConfigApplyCoroutine gets the response together with today.
        val today = DateUtils.formatDateDash(System.currentTimeMillis())
        val date = try { MMKV.defaultMMKV().decodeString("key_app_config_update_date") ?: "" } catch (e: Exception) { "" }
        if (force || date != today) {
            UserApiHolder.sendFlow(UserApiHolder.flowResp { fetchCommonConfigRx() },
                FlowOptions(true, CancellationExceptionHandler()), ThrowableMessageLogger) { appConfigApplyCoroutine(it, today) }
        }
    }

    /** The cover recommendation, cached for later without posting. */
    fun preloadData() = launchIo { PopupRecommendLoader(this@NewsViewModel, false).load() }

    /**
     * Runs FollowNewsLoader, whose results go to broadListLivedata. Only the fallback branch uses
     * mediaLiveData, with an empty list.
     */
    fun loadMediaNews(loadKey: Int) {
        if (mediaFirstLoad) {
            launchIo { FollowNewsLoader(loadKey, this@NewsViewModel).loadFollowedNews() }
        } else {
            NewsLiveData(news = ArrayList(), loadKey = loadKey).let { liveData ->
                liveData.news = ArrayList<NewsModel>()
                liveData.loadKey = loadKey
                mediaFirstLoad = false
                mediaLiveData.postValue(liveData)
            }
        }
    }

    /**
     * The first load goes to DailyHistoryLoader. Later calls read the stored news by day, as the
     * first page when loadKey is 0, wrap each item as a common news item and post the list.
     */
    fun loadRecommendNews(newsId: Long, like: Int, loadKey: Int) {
        if (cityFirstLoad) {
            viewModelScope.launch(Dispatchers.IO) { DailyHistoryLoader(loadKey, this@NewsViewModel, newsId, like).load() }

        } else {
            NewsLiveData(news = ArrayList(), loadKey = loadKey).let { liveData -> launchIo {
                val recommendList = newsRepository.queryNewsByDay(loadKey == 0, newsId)
                val models = ArrayList<NewsModel>()
                for (news in recommendList) {
                    models.add(NewsModel.CommonNewsItem(news))
                }
                liveData.news = models
                liveData.loadKey = loadKey
                cityFirstLoad = false
                recommendPagedLiveData.postValue(liveData)
            } }
        }
    }
    fun loadDeepLinkHotWordNews() {
        launchIo {
            // Holding the mutex for the whole lookup keeps overlapping calls from pulling
            // recommendations at the same time; only a found news item is posted.
            deepLinkRepository.withLock {
                val news = getRecommendWithCover(0)
                if (news != null && !news.hasCover()) {
                    news.toString()
                }
                if (news != null) {
                    news.newsId
                    recommendNewsLiveData.postValue(news)
                }
            }
        }
    }

    /**
     * A CoroutineScope extension so the shorts request can use async. In mode 0 the headers load
     * one after another. Shown-report state is cleared first, followCityFirstLoad and locationMode
     * are reset, and then come the election schedule (if enabled and missing), local top news,
     * local header and shorts.
     */
    suspend fun CoroutineScope.getLocalNews(refreshMode: Int) {
        try {
            if (refreshMode == 0) {
                RecommendModuleActionEvent.clearHasReportShow("local")
                followCityFirstLoad = true
                locationMode = 0
                if (ElectionMenuIcons.isElectionOn() && electionScheduleItem == null) {
                    electionScheduleItem = loadElectionSchedule(4)
                }
                localTopHeaderItem = loadLocalTopNews()
                localHeaderItem = loadLocalHeader()
                val shortsVideoJob = async { shortsVideoItem = loadShortsVideos() }
                // Awaited at once so shortsVideoItem is set before the list is built.
                shortsVideoJob.await()
            }

            val newsLiveData = NewsLiveData(ArrayList(), refreshMode)

            if (!followCityFirstLoad) {
                return
            }

            val city = CityLocator.getCityName()

            // city_id is sent only when the located service city id is non-empty; city, refresh
            // mode and the requestFilter token are always sent.
            val localNewsFlow = UserApiHolder.flowResp {
                val cityId = CityLocator.getServiceCityId()
                val params = HashMap<String, Any>()
                if (!TextUtils.isEmpty(cityId)) {
                    params["city_id"] = cityId
                }
                params["city"] = city
                params["refresh_mode"] = refreshMode
                params["token"] = requestFilter
                fetchLocalNewsRx(params)
            }

            // Stays true on a mode-0 call unless the success callback runs, and the list is then
            // posted empty; paged calls start false.
            var showDefaultData = refreshMode == 0
            var abort = false
            UserApiHolder.sendFlow(
                localNewsFlow,
                FlowOptions(true, object : CancelPredicate {
                    // Only CancellationException counts as cancellation for this flow.
                    override fun isCancellation(e: Throwable): Boolean = e is CancellationException
                }),
                { e: Throwable ->

                    if (refreshMode == 0) {
                        localFirstLoadFlag = true
                        newsLiveData.noNetWork = true
                    } else {
                        newsLiveData.noMore = true
                    }
                }
            ) {
                // A server interface error goes to the failure handler above: nothing is stored.
                showDefaultData = false
                // Each page goes to LocalNewsPageCollector with fresh flags; mode-0 pages also
                // store the server's suggested hashtags under the prefix plus requestFilter.
                LocalNewsPageCollector(this@NewsViewModel, refreshMode, Ref.BooleanRef(), Ref.BooleanRef())(it)
                if (refreshMode == 0) {
                    PushPrefStore.saveList(
                        HASHTAGS_KEY_PREFIX + requestFilter,
                        it.suggested_tags
                    )
                }
            }
            if (abort) {
                return
            }

            // Posts an empty list after a failure, or on a mode-0 call whose success callback
            // never ran.
            if (newsLiveData.noNetWork || showDefaultData) {
                newsLiveData.news = ArrayList()
            } else {
                // Reads the stored local news back (the first page when mode is 0) and drops
                // blocked items. The first ten feed collectHotFilters before rebuildFilterItems
                // merges the chips.
                val news = newsRepository.queryLocalNews(refreshMode == 0)
                val newsList = news.filter { !NewsFilter.isBlocked(it) }.mapIndexed { position, item ->
                    if (position < 10) {
                        collectHotFilters(item)
                    }
                    // Items of the post type become NorPostItem; all others become CommonNewsItem.
                    when (item.objType) {
                        ObjTypeEnum.Post.type -> {
                            val post = item.realPostContent
                            NewsModel.NorPostItem(item) as NewsModel
                        }

                        else -> NewsModel.CommonNewsItem(item)
                    }
                }
                rebuildFilterItems()
                val newModels = arrayListOf<NewsModel>().apply {
                    addAll(newsList)
                    // Each header is inserted at 0, so the final order is top header, then
                    // services row, then election item, then news.
                    electionScheduleItem?.let { add(0, it) }
                    // The election banner is shown only when election is on and no schedule item
                    // was loaded.
                    if (electionScheduleItem == null && ElectionMenuIcons.isElectionOn()) {
                        add(
                            0,
                            NewsModel.ForyouElectionBannerItem(ElectionActivity.Companion.From.Local_Banner)

                        )
                    }
                    localHeaderItem?.let { add(0, it) }
                    localTopHeaderItem?.let { add(0, it) }
                }
                // Shorts video goes after the third news item, filter labels after the tenth.
                var shortsPos = -1
                var filterPos = -1
                var index = 0
                // index counts news items only, so headers are skipped. shortsPos is taken at the
                // third news item and filterPos at the tenth. The loop stops once each needed
                // position is found or is not needed.
                for ((position, model) in newModels.withIndex()) {
                    if (model is NewsModel.NorPostItem || model is NewsModel.CommonNewsItem) {
                        index++
                    }
                    if (shortsVideoItem != null && index == 3) {
                        shortsPos = position
                    }
                    if (recommendFilters.isNotEmpty() && index == 10) {
                        filterPos = position
                    }
                    if ((shortsVideoItem == null || shortsPos != -1) && (recommendFilters.isEmpty() || filterPos != -1)) {
                        break
                    }
                }
                // Inserting the shorts item shifts every later position by one, hence filterPos++.
                // Example: third news at position 5 and tenth at 12 put shorts at 6 and the labels
                // at 14, right after the tenth news, which is now at 13.
                if (shortsPos != -1 && shortsVideoItem != null) {
                    newModels.add(shortsPos + 1, shortsVideoItem!!)
                    if (filterPos != -1) {
                        filterPos++
                    }
                }
                if (filterPos != -1 && recommendFilters.isNotEmpty()) {
                    newModels.add(
                        filterPos + 1,
                        NewsModel.LableItem(recommendFilters)
                    )
                }
                newsLiveData.news = newModels
            }

            // The local list is posted to recommendLiveData.
            recommendLiveData.postValue(newsLiveData)
        } catch (e: Throwable) {
            e.toString()
            CrashLogger.instance.logThrowable("getLocalNews", e)
        }
    }

    /**
     * Sends the stored open-screen token and saves the token it gets back together with the list's
     * titles. When there is no response data and this is not a retry, it waits five seconds and
     * asks again once with isRetry true, so a failure gets at most one retry.
     */
    suspend fun getOpenScreenNews(isRetry: Boolean) {
        val ret = UserApiHolder.request {
            val token = try {
                MMKV.defaultMMKV().decodeString("key_for_open_screen_token") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            val params = hashMapOf<String, Any>("token" to token)
            fetchOpenScreenNews(params)
        }
        val response = ret.data?.data
        if (response != null) {
            val token = response.token
            try {
                MMKV.defaultMMKV().encode("key_for_open_screen_token", token)
            } catch (e: Exception) {
                e.toString()
            }
            val newsList = response.list
            if (newsList != null) {
                val titles = newsList.map { it.showTitle }
                PushPrefStore.saveList("key_for_open_screen_title_list", titles)
            }
        } else if (!isRetry) {
            delay(5_000)
            refreshHotWords(true)
        }
    }

    /**
     * coroutineScope ties the async header tasks to this call, so they finish or cancel together
     * with it.
     */
    suspend fun todayNews(refresh: Int) {
        coroutineScope<Unit> {
            try {
                var weatherTask: Deferred<*>? = null
                var lowMemoryTask: Deferred<*>? = null
                var refreshTask: Deferred<*>? = null
                // Mode 0 only: a changed city tag zeroes lastFetchTime so the media list is
                // refetched. Weather, top news and the refresh task run in parallel. Election
                // schedule, hot keys, editor's choice and video then run one after another.
                if (refresh == 0) {
                    hotNews = null
                    val curCityTag = CityLocator.getCityAndState()
                    if (tagName != curCityTag) {
                        lastFetchTime = 0L
                        tagName = curCityTag
                    }
                    weatherTask = async { weatherInfo = WeatherAlertRepository.getWeatherInfo(CityLocator.getCurrentCity()) }
                    lowMemoryTask = async { loadTopNews() }
                    refreshTask = async { TodayNewsRefreshTask(this@NewsViewModel).run() }
                    if (ElectionMenuIcons.isEnabled() && electionScheduleItem == null) {
                        electionScheduleItem = loadElectionSchedule(ElectionActivity.Companion.From.Foryou_Calendar.value)
                    }
                    val hotKeyTask = async { TodayHotKeyTask().run() }
                    hotKeyTask.await()
                    pendingNews = EditorChoiceReq.getEditorChoiceNews()
                    val asyncVideo = async { TodayAsyncVideoTask(this@NewsViewModel).run() }
                    asyncVideo.await()
                }
                val liveDataHolder = NewsLiveData(ArrayList(), refresh)
                // The page request runs alongside the headers; every header task is awaited before
                // the result is used, so the header fields are set when the list is built.
                val newsResult = async { TodayNewsDeferredTask(this@NewsViewModel, refresh).run() }
                weatherTask?.await()
                lowMemoryTask?.await()
                refreshTask?.await()
                val apiResult = newsResult.await()
                val response = apiResult.data
                // On failure a retry is tried first. Once retries run out, mode 0 shows cached
                // today news marked as no network, while later pages reset localFirstLoad2 and
                // post an empty list.
                if (apiResult.error != null || response == null || response.data == null) {
                    if (loadWeatherIfAllowed(refresh)) {
                        return@coroutineScope
                    }
                    weatherRetryCount = 0
                    if (refresh == 0) {
                        liveDataHolder.notifyNoNetwork = true
                        liveDataHolder.noNetWork = true
                        viewModelScope.launch(Dispatchers.IO) { TodayCacheNewsTask(this@NewsViewModel, liveDataHolder).run() }
                    } else {
                        localFirstLoad2 = true
                        liveDataHolder.news = ArrayList()
                        localNewsLiveData.postValue(liveDataHolder)
                    }
                    return@coroutineScope
                }
                response.data!!.also {
                    val token = it.token
                    localKeyword = token
                    weatherRetryCount = 0
                    // A non-empty token keeps paging on; an empty one makes this false, which adds
                    // the bottom item below.
                    localFirstLoad2 = if (token.length > 0) true else false
                    val newsList = it.list?.let { list -> list.toList() }
                    if (newsList.isNullOrEmpty()) {
                        liveDataHolder.news = ArrayList()
                        localNewsLiveData.postValue(liveDataHolder)
                        return@coroutineScope
                    }
                    // Collects the page's ids for the new-news count and pairs each id with its
                    // push group for the today table.
                    val knownNewsIds = ArrayList<Long>()
                    val tempTodayNewsList = newsList.map { item ->
                        knownNewsIds.add(item.newsId)
                        TodayNews(
                            item.newsId,
                            item.pushGroup,
                        )
                    }
                    EventBusUtil.postEvent(TodayFirstPageNewsEvent())
                    // New news are the page's ids not among the stored today rows (at most the
                    // page size are loaded). Example: 10 fetched with 7 already stored gives 3,
                    // and the event fires with 3; an empty store counts all 10. The today table is
                    // cleared only on mode 0, so later pages append.
                    if (refresh == 0) {
                        var newNewsCount: Int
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
                        newsRepository.clearTodayNews()
                    }
                    newsRepository.insertTodayNews(tempTodayNewsList)
                    newsList.map { item ->
                        item.newsType = item.mediaId.toString()
                        item.type = "today"
                        newsRepository.saveNews(item, false, false)
                    }
                    // The list is read back from the repository, not taken from the response, and
                    // items matched by filterNewsItem are dropped.
                    val filteredNewsList = newsRepository.queryTodayNews(refresh == 0)

                    val filteredListData = ArrayList<News>()
                    for (newsItem in filteredNewsList) {
                        val shouldFilter = NewsFilter.filterNewsItem(newsItem)
                        if (!shouldFilter) {
                            filteredListData.add(newsItem)
                        }
                    }

                    // Only the first ten kept news feed the recommend filter buckets.
                    var recordCount = 0
                    val finalNewsModels = ArrayList<NewsModel>(filteredListData.size)
                    for (newsItem in filteredListData) {
                        if (recordCount < 10) {
                            collectRecommendFilters(newsItem)
                        }
                        recordCount++
                        finalNewsModels.add(NewsModel.CommonNewsItem(newsItem))
                    }
                    val newsModelsWithHotNews = ArrayList<NewsModel>()
                    newsModelsWithHotNews.addAll(finalNewsModels)
                    // With hotNews set, its stored copy goes first and the election item goes to
                    // index min(1, size): after the hot item, or after the first news item when
                    // the hot news is not in the store.
                    hotNews?.let { hotNews ->
                        newsRepository.getNewsById(hotNews.newsId)?.let { hotCommentNews ->
                            newsModelsWithHotNews.add(0, NewsModel.HotCommentNewsItem(hotCommentNews))
                        }
                        electionScheduleItem?.let {
                            newsModelsWithHotNews.add(minOf(1, newsModelsWithHotNews.size), it)
                        }
                    }
                    if (hotNews == null) {
                        electionScheduleItem?.let {
                            newsModelsWithHotNews.add(0, it)
                        }
                    }
                    shortsVideoItem?.let {
                        // The shorts item goes right after the third news item
                        var newsItemCount = 0
                        var shortsIndex = -1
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

                    // The bottom item is added only when localFirstLoad2 is false.
                    if (!localFirstLoad2) {
                        // Ends the list when there are no further pages.
                        newsModelsWithHotNews.add(NewsModel.BottomItem(""))
                    }
                    liveDataHolder.news = newsModelsWithHotNews
                    if (refresh == 0) {
                        ShortVideoTracker.update(0)
                    }
                    localNewsLiveData.postValue(liveDataHolder)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so the scope's cancellation still propagates.
                if (e is CancellationException) throw e
                // Any other failure is logged and swallowed, so no list is posted for this call.
                CrashLogger.instance.logThrowable("todayNews", e)
            }
        }
    }

    /**
     * Thin wrappers that call into the host view model; ForyouTopLoader's loadTopNews refreshes
     * the media list, not the top header.
     */
    class ForyouLoaders {
        class ShortsVideoLoader(private val serviceHost: NewsViewModel) {
            suspend fun loadShortsVideos() {
                serviceHost.shortsVideoItem = serviceHost.loadShortsVideos()
            }
        }

        class ForyouTopFetcher(private val serviceHost: NewsViewModel) {
            suspend fun loadTopNews() {
                serviceHost.loadTopNews()
            }
        }

        class ForyouTopLoader(private val serviceHost: NewsViewModel) {
            suspend fun loadTopNews() {
                serviceHost.loadMediaList()
            }
        }

        class HotKeyFetcher {
            suspend fun loadHotKeys() = TrendsManager.loadHotKeys(true)
        }

        /**
         * Builds the for-you request from the host's areaName and keyword as they are when it
         * runs, plus the page passed in.
         */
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

    /**
     * Counts only CancellationException as cancellation.
     */
    class ForyouCancellation {
        class ForyouCancellationCheck : CancelPredicate {
            override fun isCancellation(throwable: Throwable): Boolean {
                return throwable is CancellationException
            }
        }
    }

    /**
     * loadKey 1 is the first page. Requests fetch 20 news each, and on page 1 the result is headed
     * by a strip of the first four followed media plus their total count.
     */
    class FollowNewsLoader(private val loadKey: Int, private val serviceHost: NewsViewModel) {
        class CancellationCheck : CancelPredicate {
            override fun isCancellation(throwable: Throwable): Boolean {
                return throwable is CancellationException
            }
        }

        suspend fun loadFollowedNews() {
            try {
                val errliveData = NewsLiveData(ArrayList(), loadKey)
                var mediaListTop: NewsModel.FollowMediaItem? = null
                if (loadKey == 1) {
                    System.currentTimeMillis()
                    val mediaList = serviceHost.newsRepository.getFollowedMedia()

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
                val api = UserApiHolder
                // On failure, page 1 still shows the media strip plus the stored follow news,
                // marked no-network and posted from a new coroutine. Other pages reset
                // broadmediaFirstLoad so the next call retries, and post an empty list.
                api.sendFlow(
                    api.flowResp {
                        fetchFollowedNewsRx(PageReq(loadKey, 20))
                    },
                    FlowOptions(true, CancellationCheck()),
                    { _: Throwable ->
                        if (loadKey == 1) {
                            mediaListTop?.let { errliveData.news = listOf<NewsModel>(it) + errliveData.news }
                            errliveData.notifyNoNetwork = true
                            serviceHost.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                                val cached = serviceHost.newsRepository.loadFollowNews()
                                    .filter { !NewsFilter.shouldFilter(it) }
                                    .map { NewsModel.CommonNewsItem(it) }
                                errliveData.news = errliveData.news + cached
                                serviceHost.broadListLivedata.postValue(errliveData)
                            }
                        } else {
                            errliveData.noNetWork = true
                            serviceHost.broadmediaFirstLoad = true
                            errliveData.news = ArrayList()
                            serviceHost.broadListLivedata.postValue(errliveData)
                        }
                    }
                ) { pageResponse: PageResponse<News> ->
                    loadFollowNewsSuccess(loadKey, pageResponse, errliveData, mediaListTop)
                }
            } catch (e: Throwable) {
                CrashLogger.logException("followNews", e)
            }
        }

        /**
         * Page 1 clears the stored follow news first, so the list is rebuilt from that page on.
         * broadmediaFirstLoad is true while nextPage differs from the requested page. Example:
         * requesting 1 and getting nextPage 2 keeps paging on, while nextPage 1 ends it and adds
         * the bottom item. The posted list is every stored follow news item, not just this page.
         */
        private suspend fun loadFollowNewsSuccess(
            loadKey: Int,
            pageResponse: PageResponse<News>,
            liveData: NewsLiveData,
            mediaListTop: NewsModel.FollowMediaItem?
        ) {
            if (loadKey == 1) {
                serviceHost.newsRepository.clearFollowNews()
            }
            serviceHost.broadmediaFirstLoad = pageResponse.nextPage != loadKey
            // An empty page posts only the media strip, when there is one.
            if (pageResponse.list.isNullOrEmpty()) {
                val list = ArrayList<NewsModel>()
                mediaListTop?.let { list.add(it) }
                liveData.news = list
                liveData.loadKey = pageResponse.nextPage
                serviceHost.broadListLivedata.postValue(liveData)
                return
            }
            serviceHost.newsRepository.insertFollowNews(
                pageResponse.list.map { FollowNews(it.newsId, it.mediaId) })
            pageResponse.list.map {
                it.newsType = it.mediaId.toString()
                it.type = "follow"
                serviceHost.newsRepository.saveNews(it, false, false)
            }
            val list = ArrayList<NewsModel>()
            list.addAll(
                serviceHost.newsRepository.loadFollowNews()
                    .filter { !NewsFilter.shouldFilter(it) }
                    .map { NewsModel.CommonNewsItem(it) })
            if (!serviceHost.broadmediaFirstLoad) {
                list.add(NewsModel.BottomItem(""))
            }
            mediaListTop?.let { list.add(0, it) }
            liveData.news = list
            // The next page to request is carried to the observer in the posted live data.
            liveData.loadKey = pageResponse.nextPage
            serviceHost.broadListLivedata.postValue(liveData)
        }
    }

    companion object {
        /** Followed by the local feed's token: the hashtags that the server suggested for it. */
        const val HASHTAGS_KEY_PREFIX = "key_local_hashtags_"
    }
}
