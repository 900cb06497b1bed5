/*
 * Loads pages of local and city news from the network, stores them in the news repository and
 * publishes what is shown through the view model. LocalNewsPageCollector handles one local page:
 * it keeps the paging token, on page 0 replaces the stored local news, saves each item and may
 * post a sticky event for the first item not seen before. LocalNewsErrorHandler decides whether a
 * failed local load is retried or marked as having no network. CityNewsLoader either requests a
 * city page or, when network loading is off, rebuilds the list from stored city news, and posts
 * NewsModel items to hotWordLiveData. These share view model state: the hotWordCount retry
 * counter, the requestFilter and cityKey tokens, and the followCityFirstLoad, hotWordFirstLoad and
 * localFirstLoad flags.
 */
package app.home

import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.NewLocalNewsEvent
import com.telrenia.android.localnews.model.CityNews
import com.telrenia.android.localnews.model.LocalNews
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.News

import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.req.CityNewsReq
import com.telrenia.android.localnews.network.req.LocalPageResponse
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.CityLocator
import java.util.concurrent.CancellationException
import app.repository.db.ClearCityNewsCoroutine
import app.repository.db.ClearLocalNewsCoroutine
import app.api.CancelPredicate
import app.api.FlowOptions
import androidx.room.withTransaction
import app.news.util.CrashLogger
import app.api.NetworkUtils as NetworkUtil
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter

/**
 * Only a CancellationException counts as a cancellation; any other Throwable is treated as a
 * failure.
 */
class LocalNewsCancelPredicate : CancelPredicate {
    override fun isCancellation(e: Throwable): Boolean {
        return e is CancellationException
    }
}

/**
 * Failure callback for a local page load; its only effects are launching a retry, setting
 * retryFlag, changing hotWordCount or setting noNetWork on the given liveData.
 */
class LocalNewsErrorHandler(
    private val viewModel: NewsViewModel,
    private val page: Int,
    private val retryFlag: BooleanRef,
    private val liveData: NewsLiveData
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val context = NewsApplication.INSTANCE
        if (NetworkUtil.isConnected(context)) {
            // Retry at most three times before the counter is reset
            val retried = if (viewModel.hotWordCount++ >= 3) {
                false
            } else {
                // The retry runs on IO in viewModelScope, so it ends with the view model, and its
                // uncaught errors go to NewsCoroutines.exceptionHandler.
                viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    viewModel.loadFollowingNews(page)
                }
                true
            }
            if (retried) {
                retryFlag.element = true
            } else {
                viewModel.hotWordCount = 0
            }
        } else {
            // Without a connection nothing is retried and the counter is left unchanged.
            liveData.noNetWork = true
        }
    }
}

/**
 * Callers read emptyFlag and retryFlag after invoke returns; emptyFlag is written only for page 0,
 * and retryFlag only when another load is started.
 */
class LocalNewsPageCollector(
    private val viewModel: NewsViewModel,
    private val page: Int,
    private val emptyFlag: BooleanRef,
    private val retryFlag: BooleanRef
) {
    suspend operator fun invoke(response: LocalPageResponse<News>) {
        // A successful response resets the retry counter, and a non-empty token marks that more
        // pages follow.
        viewModel.requestFilter = response.token
        viewModel.hotWordCount = 0
        viewModel.followCityFirstLoad = response.token.isNotEmpty()

        if (page == 0) {
            // locationMode becomes 1 when the response reports empty and 0 otherwise.
            emptyFlag.element = response.list.isNullOrEmpty()
            viewModel.locationMode = if (response.empty) 1 else 0
        }

        // On page 0, stored local news is cleared so the new first page, an empty one too,
        // replaces it rather than adding to it.
        if (page == 0) {
            // Room's withTransaction runs the clear as a single transaction.
            viewModel.newsRepository.newsDb.withTransaction {
                ClearLocalNewsCoroutine(viewModel.newsRepository)()
            }
        }

        // A page with no items but a token starts a load for the same page number and sets
        // retryFlag; with no token nothing is saved.
        if (response.list.isNullOrEmpty()) {
            if (viewModel.followCityFirstLoad) {
                viewModel.loadFollowingNews(page)
                retryFlag.element = true
            }
            return
        }

        // Ids are reset before they are used for the LocalNews rows and the lookups below.
        response.list.forEach { news ->
            news.resetNewsId()
        }

        val localNewsList =
            response.list
        viewModel.newsRepository.saveLocalNews(localNewsList.map { LocalNews(it.newsId) })
        val index = 0
        localNewsList.forEach {
            // getLocalNews runs before saveNews for the same item, so it reflects what was stored
            // before this page; the first item not found posts one sticky NewLocalNewsEvent, and
            // only when ViewModelHolder holds an EventBusViewModel.
            if (viewModel.localFirstLoad) {
                val exists =
                    viewModel.newsRepository.getLocalNews(it.newsId, "local")
                if (exists == null) {
                    (ViewModelHolder.getViewModel() as? EventBusViewModel)
                        ?.postSticky(
                            false,
                            NewLocalNewsEvent::class.java.name,
                            NewLocalNewsEvent(index)
                        )
                    viewModel.localFirstLoad = false
                }
            }
            // Each item is tagged with the current city name and the type "local" that
            // getLocalNews looks up.
            it.newsType = CityLocator.getCityName()
            it.type = "local"
            viewModel.newsRepository.saveNews(it, false, false)
        }

        // The flag is cleared after the first page even if every item already existed, so later
        // pages never post the event.
        if (viewModel.localFirstLoad) {
            viewModel.localFirstLoad = false
        }
    }
}

/**
 * restart defaults to true only for page 0; the follow-up load started from inside this loader
 * passes false.
 */
class CityNewsLoader(
    private val page: Int,
    private val viewModel: NewsViewModel,
    private val cityName: String,
    private val filterCity: String,
    private val restart: Boolean = page == 0
) {
    suspend operator fun invoke() {
        try {
            if (restart) {
                // Page 0 drops the paging token and re-enables network loading so the city feed
                // starts over, unless it is the follow-up of an empty first page.
                viewModel.cityKey = ""
                viewModel.hotWordFirstLoad = true
            }

            val liveData = NewsLiveData(ArrayList(), page)
            // When hotWordFirstLoad is set, the page is requested from the network; otherwise only
            // stored city news is read, further below.
            if (viewModel.hotWordFirstLoad) {
                val api = UserApiHolder
                api.sendFlow(api.flowResp {
                    fetchCityNewsRx(CityNewsReq(filterCity, cityName, viewModel.cityKey, 0))
                }, FlowOptions(true, LocalNewsCancelPredicate()), onFailure = { error ->
                    if (NetworkUtil.isConnected(NewsApplication.INSTANCE)) {

                        // Same counting as for local news: 0, 1 and 2 launch a retry, and the
                        // fourth failure resets the count to 0; the retry goes through
                        // loadCityNews, not through this loader.
                        if (viewModel.hotWordCount++ < 3) {
                            viewModel.viewModelScope.launch(
                                Dispatchers.IO + NewsCoroutines.exceptionHandler
                            )
                            {
                                viewModel.loadCityNews(
                                    filterCity,
                                    cityName,
                                    page
                                )
                            }
                        } else {
                            viewModel.hotWordCount = 0
                        }
                    } else {
                        // Offline, an empty list is posted with noNetWork set so the screen can
                        // show that state.
                        liveData.noNetWork = true
                        viewModel.hotWordLiveData.postValue(liveData)
                    }
                }) {
                    // hotWordFirstLoad stays on only while the server returns a token.
                    viewModel.cityKey = it.token
                    viewModel.pageIndex = 0
                    viewModel.hotWordFirstLoad = it.token.isNotEmpty()

                    if (it.list.isNullOrEmpty()) {
                        if (viewModel.hotWordFirstLoad) {
                            // restart is false here so the new token in cityKey is kept; with the
                            // default, page 0 would clear it and ask for the same first page
                            // again.
                            viewModel.launchIo { CityNewsLoader(page, viewModel, cityName, filterCity, false)() }
                        } else {
                            // With no token left, up to 20 cached city news items are shown
                            // instead.
                            val news = viewModel.newsRepository.getCachedCityNews(cityName, 20)

                            val newsList =
                                viewModel.newsRepository.updateCityNewsIds(cityName, news.map { it.newsId })

                            val results = mutableListOf<NewsModel>()
                            // Posts become NorPostItem after realPostContent is read; every other
                            // objType becomes CommonNewsItem.
                            newsList.forEach { news ->
                                if (news.objType == ObjTypeEnum.Post.type) {
                                    results.add(NewsModel.NorPostItem(news.apply {
                                        realPostContent
                                    }))
                                } else {
                                    results.add(NewsModel.CommonNewsItem(news))
                                }
                            }
                            liveData.news = results
                            viewModel.hotWordLiveData.postValue(liveData)
                        }
                        return@sendFlow
                    }

                    // On page 0 only this city's stored news is cleared, in one transaction,
                    // before the new page is saved.
                    if (page == 0) {
                        viewModel.newsRepository.newsDb.withTransaction {
                            ClearCityNewsCoroutine(viewModel.newsRepository, cityName)()
                        }
                    }
                    it.list.forEach { news ->
                        news.resetNewsId()
                    }

                    val localNewsList =
                        it.list
                    // The CityNews rows link each id to the city; each News is then saved with
                    // type "city" and the city name.
                    viewModel.newsRepository.saveCityNews(localNewsList.map { CityNews(it.newsId, cityName) })
                    localNewsList.forEach { news ->
                        news.newsType = cityName
                        news.type = "city"
                        viewModel.newsRepository.saveNews(news, false, false)
                    }

                    // The posted list is read back from the repository rather than from the
                    // response, and blocked items are removed.
                    val newsList =
                        viewModel.newsRepository.getCityNews(cityName, page.equals(0))
                    val results = mutableListOf<NewsModel>()
                    newsList.filter { !NewsFilter.isBlocked(it) }.forEach { news ->
                        if (news.objType == ObjTypeEnum.Post.type) {
                            results.add(NewsModel.NorPostItem(news.apply {
                                realPostContent
                            }))
                        } else {
                            results.add(NewsModel.CommonNewsItem(news))
                        }
                    }
                    liveData.news = results
                    viewModel.hotWordLiveData.postValue(liveData)
                }
                // The network path posts from its callbacks, so the stored-data path below is
                // skipped.
                return
            }

            // Network loading is off: the stored city news is filtered and mapped the same way and
            // posted.
            val news = viewModel.newsRepository.getCityNews(cityName, false)
            val unblockedNews = news.filter { !NewsFilter.isBlocked(it) }
            val results = mutableListOf<NewsModel>()
            unblockedNews.forEach {
                if (it.objType == ObjTypeEnum.Post.type) {
                    results.add(NewsModel.NorPostItem(it.apply {
                        realPostContent
                    }))
                } else {
                    results.add(NewsModel.CommonNewsItem(it))
                }
            }
            liveData.news = results
            viewModel.hotWordLiveData.postValue(liveData)
        } catch (t: Throwable) {
            // Cancellation is rethrown so coroutine cancellation still propagates; other errors
            // are logged under "getFollowCityNews".
            if (t is CancellationException) throw t
            t.toString()
            CrashLogger.instance.logThrowable("getFollowCityNews", t)
            // Only a first page ends a waiting refresh this way; an empty later page would clear
            // the list already shown.
            if (page == 0) viewModel.hotWordLiveData.postValue(NewsLiveData(ArrayList(), page))
        }
    }
}
