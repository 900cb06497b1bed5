package newsdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import api.UserSession
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.home.BaseViewModel
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.newslist.SingleEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.network.req.CommonNewsIdReq
import com.telrenia.android.localnews.network.req.FollowMediaReq
import com.telrenia.android.localnews.network.req.FullNewsReq
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.RecommendNewsReq
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * The view model of a news detail page. The activity and its content fragment each hold one: the
 * activity loads the news to pick the content fragment (newsData, localNewsData, discussData,
 * postData), the fragment loads it again for its paragraphs (newsLiveData) and goes on with the
 * related, recommended and continue-reading lists.
 */
class NewsDetailViewModel : BaseViewModel() {

    companion object {
        /** News ids whose reading report is on its way (true) or done (false). */
        @JvmField
        val newsIdFlags = HashMap<Long, Boolean>()
    }

    val newsData = MutableLiveData<News?>()
    val localNewsData = MutableLiveData<News?>()
    val discussData = MutableLiveData<News?>()
    val postData = MutableLiveData<News?>()

    val newsLiveData = MutableLiveData<News?>()
    val onDetailGetNews = MutableLiveData<News>()
    val onGetNewsFail = MutableLiveData<Boolean>()
    val newsIDsLiveData = MutableLiveData<List<Long>>()
    val resultDuplicateNewsList = MutableLiveData<List<News>>()
    val followListData = MutableLiveData<FollowEvent>()

    /** Recommended and continue-reading news below the article. */
    val newsList = MutableLiveData<List<News>>()
    /** Related news of the article. */
    val recommendNews = MutableLiveData<List<News>>()
    /** A news to recommend in a popup. */
    val newsUpdate = MutableLiveData<News>()
    /** Whether the article is in the favourites; favorCode is 1 after adding, 0 after removing. */
    val favorResult = MutableLiveData<Boolean>()
    val favorCode = MutableLiveData<Int?>()
    /** Weather news of a city (the weather detail page). */
    val news = MutableLiveData<List<News>>()

    val historyNewsIds = ArrayList<Long>()
    val excludedNewsIds = ArrayList<Long>()
    val newsBuffer = ArrayList<News>()
    var currentNews: News? = null
    var electionCandidate: Any? = null
    var shortsItem: ParagraphModel.ShortsVideoItem? = null
    var weatherNews: List<News> = ArrayList()
    var weatherNewsTime = 0L

    /** Loads the news from the server; a failure posts onGetNewsFail. */
    fun loadNews(newsId: Long, deepLink: Boolean, countRead: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val result = UserApiHolder.request { fetchNewsInfo(FullNewsReq(newsId)).body() }
            val loaded = result.data?.data?.news
            if (loaded == null) {
                onGetNewsFail.postValue(true)
                return@launch
            }
            newsRepository.saveNews(loaded, false, false)
            val stored = newsRepository.getNewsById(loaded.newsId) ?: loaded
            postLoaded(stored)
            newsData.postValue(stored)
        }
    }

    /** The full content of a news, fetched for a content page that shows more than the list had. */
    val contentResult = MutableLiveData<SingleEvent<News>>()

    fun getFullContentNews(newsId: Long, deepLink: Boolean, countRead: Boolean) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val result = UserApiHolder.request { fetchNewsInfo(FullNewsReq(newsId)).body() }
            val loaded = result.data?.data?.news ?: return@launch
            // The article becomes the content the body is built from; loadNews stored this answer, so
            // the stored copy keeps the list's plain-text preview.
            loaded.detailNewsSetContent()
            contentResult.postValue(SingleEvent(loaded))
        }
    }

    fun getElectionContentNews(newsId: Long) = loadDiscuss(newsId)

    fun getUserContentNews(newsId: Long) = loadPost(newsId)

    /** Loads a news that the local database holds under its row id. */
    fun loadNewsByAutoId(newsAutoId: Long) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val stored = newsRepository.newsDb.newsDao().findNewsById(newsAutoId)
            if (stored == null) {
                onGetNewsFail.postValue(true)
            } else {
                postLoaded(stored)
            }
        }
    }

    fun loadLocalNews(newsAutoId: Long) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            localNewsData.postValue(newsRepository.newsDb.newsDao().findNewsById(newsAutoId))
        }
    }

    fun loadDiscuss(newsId: Long) = loadByObjType(newsId, ObjTypeEnum.Discuss.type, discussData)

    fun loadPost(newsId: Long) = loadByObjType(newsId, ObjTypeEnum.Post.type, postData)

    private fun loadByObjType(newsId: Long, objType: Int, target: MutableLiveData<News?>) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            // A discussion and a post each have their own detail endpoint.
            val params = hashMapOf<String, Any>("newsId" to newsId)
            val loaded = UserApiHolder.request {
                if (objType == ObjTypeEnum.Post.type) fetchUgcDetailRx(params).first().data?.news
                else fetchElectionDetailRx(params).first().data?.news
            }.data
            if (loaded != null) {
                loaded.objType = objType
                newsRepository.saveNews(loaded, false, false)
            }
            target.postValue(loaded)
        }
    }

    private suspend fun postLoaded(news: News) {
        newsLiveData.postValue(news)
        onDetailGetNews.postValue(news)
        MarkNewsReadJob(this, news)()
    }

    /** Sends the reading report of the news once, 3 s after it was opened. */
    fun addReadRecord(newsId: Long, objType: Int) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            ReadingReportsJob(newsId, this@NewsDetailViewModel)()
        }
    }

    /** Related news; an AI news has none of its own, so its list is not filtered by related ids. */
    suspend fun loadRelatedNews(noRelated: Boolean, newsId: Long) {
        RelateNewsFetch(noRelated, this, newsId).run()
    }

    suspend fun loadFirstContinueNews(news: News, parameter: ContinueNewsParameter) {
        ContinueReadNewsCoroutine(news, this, parameter).invokeSuspend(viewModelScope)
    }

    suspend fun clearContinueNews(parameter: ContinueNewsParameter) {
        clearContinueReadCoroutine(this, parameter)
    }

    /**
     * Stores a page of continue-reading news and posts the list. The for-you list passes whether a
     * token was sent, whether the page was opened from a push and the type the news are saved as.
     */
    suspend fun postContinueNews(
        response: BaseResponse<PageResponse<News>>,
        news: News,
        parameter: ContinueNewsParameter,
        loadParam: LoadParamBean,
        hasToken: Int = 1,
        isPush: Boolean = false,
        saveType: String = parameter.newsSaveType
    ) {
        val page = response.data() ?: return
        // The first for-you page may carry one most-discussed news (pushGroup 4); it goes first.
        var pushNews: News? = null
        if (saveType == "today" && hasToken == 0) {
            page.list.forEach { if (it.pushGroup == 4) pushNews = it }
        }
        saveListAsContinueRecord(news, page, parameter, pushNews, false)
        if (page.token.isEmpty()) loadParam.hasNext = false
        loadParam.reqToken = page.token
    }

    /** Saves a page of continue-reading news for the article and posts what is to be shown. */
    suspend fun saveContinueRecords(news: News, page: PageResponse<News>, parameter: ContinueNewsParameter) {
        saveListAsContinueRecord(news, page, parameter, null, false)
    }

    suspend fun saveListAsContinueRecord(
        news: News,
        page: PageResponse<News>,
        parameter: ContinueNewsParameter,
        pushNews: News?,
        refresh: Boolean
    ) {
        val shown = ArrayList<News>()
        pushNews?.let { shown.add(it) }
        for (item in page.list) {
            if (item.newsId == news.newsId || historyNewsIds.contains(item.newsId)) continue
            if (excludedNewsIds.contains(item.newsId)) continue
            if (parameter.conditionType != "historyToday" && NewsFilter.shouldHide(item)) continue
            item.type = parameter.newsSaveType
            newsRepository.saveNews(item, false, false)
            historyNewsIds.add(item.newsId)
            if (item !== pushNews) shown.add(item)
        }
        newsRepository.saveContinueRecords(parameter.newsId, shown, parameter.newsSaveType)
        withContext(Dispatchers.Main) {
            val previous = if (refresh) emptyList() else newsList.value ?: emptyList()
            newsList.value = previous + shown
        }
    }

    /** Asks the server for a page of recommended news and shows what it returns. */
    suspend fun requestRecommendPage(request: RecommendNewsReq, news: News, type: String?, keyword: String?) {
        val flow = UserApiHolder.flowResp { fetchRecommendNewsRx(request) }
        UserApiHolder.sendFlow(flow) {
            RecommendFromNetTask(type ?: news.type, this, news, keyword ?: "", request)(it)
        }
    }

    /** The election candidates' head-to-head of the news, or null when the server gives none. */
    suspend fun getElection(newsId: Long): Any? {
        val h2h = Ref.ObjectRef<ParagraphModel.ElectionCandidateH2hModel?>()
        UserApiHolder.sendFlow(UserApiHolder.flowResp { NewsIdRequest(newsId)(this) }) { ElectionH2hFetcher(h2h)(it) }
        return h2h.element
    }

    suspend fun getShortsVideos(): ParagraphModel.ShortsVideoItem? = null

    fun onWeatherNewsLoaded(page: PageResponse<News>) {
        weatherNews = page.list
        weatherNewsTime = System.currentTimeMillis()
    }

    /** The weather news of a city for the weather detail page. */
    fun loadWeatherNews(from: News, cityId: String) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val request = RecommendNewsReq(10, 0, 10)
            request.cityId = cityId
            val flow = UserApiHolder.flowResp { fetchRecommendNewsRx(request) }
            UserApiHolder.sendFlow(flow) { page ->
                fetchWeatherNews(page)
                news.postValue(ArrayList(newsBuffer))
            }
        }
    }

    suspend fun saveWidgetNews(news: News) {
        news.type = "widget"
        newsRepository.saveNews(news, false, false)
    }

    /** Follows or unfollows the media of the article and tells the other pages. */
    fun followMedia(mediaId: Int, followed: Int, from: Int) {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val follow = followed == 0
            val flow = UserApiHolder.flowResp {
                if (follow) followMediaRx(FollowMediaReq(mediaId)) else unfollowMediaRx(FollowMediaReq(mediaId))
            }
            UserApiHolder.sendFlow(flow) {
                val event = FollowEvent(mediaId, follow, from)
                followListData.postValue(event)
                (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(false, FollowEvent::class.java.name, event)
            }
        }
    }

    /** Adds the news to the favourites, or removes it when it is in them. */
    fun favorNews(newsId: Long?, mediaId: Int?, objType: Int?, isCollected: Boolean) {
        val id = newsId ?: return
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val req = CommonNewsIdReq(id, objType ?: 0)
            val flow = UserApiHolder.flowResp { if (isCollected) unCollectNewsRx(req) else collectNewsRx(req) }
            UserApiHolder.sendFlow(flow, onFailure = { favorCode.postValue(null) }) {
                UserSession.updateFavorCount(it.favorCount)
                favorResult.postValue(!isCollected)
                favorCode.postValue(if (isCollected) 0 else 1)
            }
        }
    }
}
