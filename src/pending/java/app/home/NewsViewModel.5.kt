package app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.RequestConfig
import text.holder.MmkvNewsRepository
import app.city.NewsCities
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NewsViewModel : BaseViewModel() {
    private var currentNews: News? = null
    private var pendingNews: News? = null
    private var weatherInfo: WeatherInfo? = null
    private var topHeaderItem: NewsModel.ForyouTopHeaderItem? = null
    private var localTopHeaderItem: NewsModel.LocalTopHeaderItem? = null
    var electionScheduleItem: NewsModel.ForyouElectionScheduleItem? = null
    private var shortsVideoItem: NewsModel.ShortsVideoItem? = null
    var hotNews: News? = null
    private var currentNewsId = 0L
    var keyword = ""
    var tagName = ""
    private var searchText = ""
    var keyword2 = ""
    private var requestFilter: String = ""
    var areaName = ""
    private var cityKey = ""
    private var retryCount = 0
    private var weatherRetryCount = 0
    private var localLoadCount = 0
    private var pageIndex = 0
    private var lastLoadTime = 0L
    private var lastFetchTime = 0L
    private var locationMode = 0
    private var shortsPageIndex = 0
    private var hotWordCount = 0
    private val videoTokenKey = "MMKV_VIDEO_TOKEN"

    private var mediaFirstLoad = true
    var newsFirstLoad = true
    private var localFirstLoadFlag = true
    private var cityFirstLoad = true
    private val cacheWindowMillis = 100L
    private var localFirstLoad = true
    private var hotWordFirstLoad = true
    var localFirstLoad2 = true
    private var followCityFirstLoad = true

    val coverNewsLiveData = MutableLiveData<News>()
    val newsListLiveData = MutableLiveData<NewsLiveData>()
    val followNewsLiveData = MutableLiveData<NewsLiveData>()
    val localServices = ArrayList<LocalService>()
    val topNewsLiveData = MutableLiveData<News>()

    private val recommendLiveData = MutableLiveData<NewsLiveData>()

    val mediaLiveData = MutableLiveData<NewsLiveData>()
    val shortsLiveData = MutableLiveData<News>()
    val mediaList = ArrayList<MediaDetailModel>()

    private val recommendNewsList = ArrayList<News>()
    private val recommendNewsLiveData = MutableLiveData<News>()

    private val sourceLiveData = MutableLiveData<News>()
    private val refreshLiveData = MutableLiveData<Boolean>()
    private val pairLiveData = PairMediatorLiveData(sourceLiveData, refreshLiveData)
    private val deepLinkRepository = Mutex()

    val recommendFilters = ArrayList<ListTag>()
    private val areaFilters = ArrayList<AreaKeyWord>()
    private val tagFilters = ArrayList<String>()
    private val hotFilters = ArrayList<CategoryTag>()

    private val recommendAreas = ArrayList<AreaKeyWord>()
    private val recommendTags = ArrayList<String>()
    private val recommendCategories = ArrayList<CategoryTag>()

    private var localKeyword = ""

    val localNewsLiveData = MutableLiveData<NewsLiveData>()
    private val cachedNews = ArrayList<News>()

    private val recommendPagedLiveData = MutableLiveData<NewsLiveData>()
    private val hotWordLiveData = MutableLiveData<NewsLiveData>()
    val followCityLiveData = MutableLiveData<List<FollowCityListItem>>()
    private val pairResultLiveData = MutableLiveData<Triple<Boolean, Boolean, News>>()

    /**
     * Rebuilds only while fewer than ten filters exist, so a full list keeps its order. Areas come
     * first, then tags that don't match an area's trimmed showName, then hot categories until the
     * total reaches ten. For example, 3 areas and 3 tags with one matching an area give 5 entries,
     * leaving room for 5 categories.
     */
    private fun rebuildFilterItems() {
        val k = areaFilters.size
        val v = tagFilters.size
        val tm = hotFilters.size
        if (recommendFilters.size < 10) {
            recommendFilters.clear()
            for (area in areaFilters.shuffled()) {
                recommendFilters.add(AreaTag(area))
            }
            for (tn in tagFilters.shuffled()) {
                var exists = false
                for (area in areaFilters) {
                    if (area.showName.trim() == tn.trim()) { exists = true; break }
                }
                if (!exists) {
                    recommendFilters.add(NormalTag(tn))
                }
            }
            // Areas and tags are each capped at three by collectHotFilters, so at least four
            // category slots remain here. The counter keeps decrementing past zero, which only
            // skips the remaining categories.
            var limit = 10 - recommendFilters.size
            for (ct in hotFilters.shuffled()) {
                if (limit-- > 0) {
                    recommendFilters.add(ct)
                }
            }
        }
        val n = recommendFilters.size
    }
    fun refreshHotWords(isRefresh: Boolean) {
        launchIo(GetOpenScreenNewsCoroutine(isRefresh, this, null))
    }
    fun loadCityNews(cityId: String, cityName: String, loadKey: Int) {
        launchIo(FollowCityNewsLoader(loadKey, this, cityName, cityId, null))
    }
    fun postEmptyNews(loadKey: Int) {
        // An empty list with the caller's loadKey tells observers that nothing more is available
        // for that load.
        NewsLiveData(news = ArrayList(), loadKey = loadKey).let {
            it.news = ArrayList()
            it.loadKey = loadKey
            newsListLiveData.postValue(it)
        }
    }
    /**
     * Retries through recursion until a fetched item has a cover. Starting at index 0, this makes
     * at most seven fetches (indexes 0 to 6). A blocked item or an empty repository ends the
     * search at once with null, without trying further.
     */
    suspend fun getRecommendWithCover(index: Int): News? {
        val news = newsRepository.getRecommend() ?: return null
        if (NewsFilter.isBlocked(news)) return null
        return if (news.hasCover()) news
        else if (index <= 5) getRecommendWithCover(index + 1)
        else null
    }

    /**
     * True only in location mode 1. An empty follow list counts as single, and a single entry must
     * match the located service city and display name. The list is read under its own lock so its
     * size and first element are seen together.
     */
    fun isSingleFollowedCity(): Boolean =
        locationMode == 1 && synchronized(NewsCities.list) {
            NewsCities.list.let { list ->
                if (list.isEmpty()) true
                else if (list.size == 1) {
                    (list[0] as FollowCityListItem).isSameCity(
                        CityLocator.getServiceCityId2(), CityLocator.getDisplayCityName2()
                    )
                } else false
            }
        }

    private suspend fun loadTopNews() {
        val (response, error) = UserApiHolder.request { it.getTopNews() }
        val requestId = response?.requestId ?: ""
        // On a failed request the header comes from locally stored top news. A successful response
        // with no data or list leaves the previous header untouched.
        if (error != null || response == null) {
            // Fall back to the top news stored locally
            val cached = newsRepository.database.newsDao().getTopNews()
            topHeaderItem = NewsModel.ForyouTopHeaderItem(cached.filter { !NewsFilter.isBlocked(it) })
            return
        }
        val data = response.data ?: return
        val list = data.list ?: return
        // Keeps at most the first three items, for example size 2 gives subList(0, 2). Blocked
        // items are dropped after the cut, so fewer than three may remain.
        val top3 = list.subList(0, if (list.size > 2) 3 else list.size).let { topList ->
            val kept = ArrayList<News>()
            for (item in topList) {
                if (!NewsFilter.isBlocked(item)) {
                    item.requestId = requestId
                    item.newsType = item.mediaId.toString()
                    item.type = "top"
                    // The item is stored and then read back, so the header holds the stored copy.
                    // The request id is applied again to that copy.
                    newsRepository.insertNews(item, false, false)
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

    private suspend fun loadShortsVideos(): NewsModel.ShortsVideoItem? {
        var result: NewsModel.ShortsVideoItem? = null
        // Any failure yields null, so the shorts row is simply absent.
        runCatching {
            // A failing storage read falls back to an empty token instead of aborting the request.
            val token = try {
                MMKV.defaultMMKV().decodeString(videoTokenKey) ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            val (response, error) = UserApiHolder.request { it.getLocalNewsList(token) }
            val data = response?.data
            if (error == null && !data?.list.isNullOrEmpty()) {
                data?.list.toString()
                // Takes eight items before filtering, so blocked entries leave fewer than eight
                // rather than being replaced.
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
     * Returns null on request error, an empty list, or an exception. position is passed through
     * unchanged.
     */
    private suspend fun loadElectionSchedule(position: Int): NewsModel.ForyouElectionScheduleItem? {
        var scheduleItem: NewsModel.ForyouElectionScheduleItem? = null
        runCatching {
            val (resp, err) = UserApiHolder.request { it.getElectionSchedule() }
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

    private fun onNetworkError(loadKey: Int, liveData: NewsLiveData) {
        // loadKey 0 is the initial or refresh load, which is marked as no network and handed to
        // the failure job. Other keys reset newsFirstLoad so the next call loads again, and they
        // post an empty page.
        if (loadKey == 0) {
            liveData.notifyNoNetwork = true
            liveData.noNetWork = true
            launchIo(ForyouNewsFailJob(this, liveData, null))
        } else {
            newsFirstLoad = true
            liveData.news = ArrayList<News>()
            newsListLiveData.postValue(liveData)
        }
    }

    /**
     * Allows a retry only while fewer than three weather retries are counted. This method does not
     * increment the counter.
     */
    private fun loadWeatherIfAllowed(delayMillis: Int): Boolean {
        if (weatherRetryCount < 3) {
            viewModelScope.launch(Dispatchers.IO, block = RetryTodayNewsContinuation(this, delayMillis, null))
            return true
        }
        return false
    }

    /**
     * Keeps at most three distinct areas and three distinct trimmed non-empty tags. Categories are
     * deduplicated by id and marked 1 when the current user prefers them, otherwise 0. With no
     * signed-in user, no category is collected. Errors are swallowed so a malformed item cannot
     * stop the feed.
     */
    private fun collectRecommendFilters(news: News) {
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
            val category = MmkvNewsRepository.finder.findCategory(news.categoryId)
            category?.let {
                UserSession.currentUser()?.preferenceCategories?.let { prefs ->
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
     * Same rules as collectRecommendFilters, but it fills the lists that rebuildFilterItems reads.
     */
    private fun collectHotFilters(news: News) {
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
            val category = MmkvNewsRepository.finder.findCategory(news.categoryId)
            category?.let {
                UserSession.currentUser()?.preferenceCategories?.let { prefs ->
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

    private suspend fun loadMediaList() {
        // Media list is cached for ten minutes
        if (lastFetchTime != 0L && System.currentTimeMillis() - lastFetchTime < 10 * 60 * 1000L && mediaList.isNotEmpty()) {
            return
        }
        mediaList.clear()
        val (response, error) = UserApiHolder.request { it.getPopRecommend() }
        lastFetchTime = System.currentTimeMillis()
        val data = response?.data
        if (error == null && !data?.list.isNullOrEmpty()) {
            data?.list.toString()
            val items = data?.list?.let { list ->
                list.filter { !NewsFilter.isMediaBlocked(it.mediaId) }
                    .map { MediaDetailModel.MediaHeaderItem(it) }
            }
            if (items != null) {
                // The top header goes first whenever the list is present, even if every media
                // entry was filtered out.
                mediaList.add(MediaDetailModel.TopHeaderItem())
                mediaList.addAll(items)
            }
        }
        error?.toString()
    }

    private fun loadMoreIfAllowed(loadKey: Int): Boolean {
        // Same three-attempt limit as the weather retry, but based on retryCount. The counter is
        // not incremented here.
        if (retryCount < 3) {
            launchIo(LoadCachedStringCoroutine(this, loadKey, null))
            return true
        }
        return false
    }

    private suspend fun loadLocalTopNews(): NewsModel.LocalTopHeaderItem? {
        var result: NewsModel.LocalTopHeaderItem? = null
        runCatching {
            val cityAndState = CityLocator.getCityAndStateAscii()
            val (rawResponse, error) = UserApiHolder.request { it.getLocalTopNews(cityAndState) }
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
            // Unlike the other optional header loaders, this failure is also reported to the crash
            // log.
            CrashLogger.logThrowable("getLocalTopNews", it)
        }
        return result
    }

    fun loadNewsList(loadKey: Int) {
        // A refresh (loadKey 0) always reloads. Other keys reload only while newsFirstLoad is set,
        // otherwise they post an empty page.
        if (loadKey == 0) {
            newsFirstLoad = true
        }
        if (newsFirstLoad) {
            viewModelScope.async(Dispatchers.IO, block = NewsListLoader(loadKey, this, null))
        } else {
            postEmptyNews(loadKey)
        }
    }
    fun requestDeepLinkHotWordRecommendNews() {
        launchIo {
            val flow = UserApiHolder.requestFlow(block = DeepLinkHotWordRequest)
            UserApiHolder.collectResponse(
                flow,
                RequestConfig(true, DeepLinkHotWordErrorHandler()),
                DeepLinkHotWordStart,
                DeepLinkHotWordResult(this@NewsViewModel, null)
            )
        }
    }

    fun loadCategoryNews(category: NewsCategory, loadKey: Int) {
        launchIo(PreferenceNewsLoader(loadKey, this, category, null))
    }
    fun resetSearchState() {
        currentNewsId = 0L
        keyword = ""
        requestFilter = ""
    }

    /**
     * Loads only while localFirstLoad2 is set, otherwise it posts an empty page.
     */
    fun loadLocalNews(loadKey: Int) {
        if (localFirstLoad2) {
            viewModelScope.async(Dispatchers.IO, block = LocalNewsLoader(loadKey, this, null))
            return
        }
        NewsLiveData(news = ArrayList(), loadKey = loadKey).let { liveData ->
            liveData.news = ArrayList<News>()
            liveData.loadKey = loadKey
            localFirstLoad2 = false
            localNewsLiveData.postValue(liveData)
        }
    }
    fun loadFollowingNews(loadKey: Int) {
        launchIo(GetLocalNewsCoroutine(loadKey, this, null))
    }

    /**
     * Every job started here runs on IO with the shared exception handler, so an uncaught failure
     * does not crash the app.
     */
    private fun launchIo(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) { block() }
    }

    fun loadMediaNews(loadKey: Int) {
        if (mediaFirstLoad) {
            launchIo(ForyouMediaLoader(loadKey, this, null))
        } else {
            NewsLiveData(news = ArrayList(), loadKey = loadKey).let { liveData ->
                liveData.news = ArrayList<News>()
                liveData.loadKey = loadKey
                mediaFirstLoad = false
                mediaLiveData.postValue(liveData)
            }
        }
    }

    fun loadRecommendNews(newsId: Long, like: Int, loadKey: Int) {
        if (cityFirstLoad) {
            viewModelScope.launch(Dispatchers.IO, block = RecommendNewsLoader(loadKey, this, newsId, like, null))
        } else {
            NewsLiveData(news = ArrayList(), loadKey = loadKey).let { liveData ->
                val recommendList = newsRepository.getRecommendList(loadKey == 0, newsId)
                val models = ArrayList<NewsModel>()
                for (news in recommendList) {
                    models.add(NewsModel.CommonNewsItem(news))
                }
                liveData.news = models
                liveData.loadKey = loadKey
                cityFirstLoad = false
                recommendPagedLiveData.postValue(liveData)
            }
        }
    }
    fun loadDeepLinkHotWordNews() {
        launchIo {
            // The mutex serialises concurrent calls, so two recommendations are never fetched and
            // posted interleaved.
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
}
