package app.home

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import api.UserApiHolder
import app.api.CancelPredicate
import app.api.FlowOptions
import app.news.util.CrashLogger
import app.news.util.NewsFilter
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.ui.election.ElectionActivity
import com.tencent.mmkv.MMKV
import election.ElectionMenuIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import location.CityLocator
import java.util.concurrent.CancellationException

class NewsViewModel : ViewModel() {

    private suspend fun CoroutineScope.getLocalNews(refreshMode: Int) {
        try {
            if (refreshMode == 0) {
                RecommendModuleActionEvent.clearHasReportShow("local")
                tagFirstLoad = true
                locationMode = 0
                // The election schedule is fetched once and then reused on later refreshes until
                // it is cleared.
                if (ElectionMenuIcons.isElectionOn() && electionScheduleItem == null) {
                    electionScheduleItem = loadElectionSchedule(4)
                }
                localTopHeaderItem = loadLocalTopNews()
                // Awaited straight away, so the shorts item is ready before the news request
                // starts.
                val shortsVideoJob = async { shortsVideoItem = loadShortsVideos() }
                shortsVideoJob.await()
            }

            val newsLiveData = NewsLiveData(ArrayList(), refreshMode)

            // tagFirstLoad is set only by a refresh (mode 0), so a load-more before any refresh
            // returns without posting anything.
            if (!tagFirstLoad) {
                return
            }

            val city = CityLocator.cityName()

            val localNewsFlow = UserApiHolder.requestFlow {
                val cityId = CityLocator.cityId()
                val params = HashMap<String, Any>()
                if (!TextUtils.isEmpty(cityId)) {
                    params["city_id"] = cityId
                }
                params["city"] = city
                params["refresh_mode"] = refreshMode
                params["token"] = requestFilter
                fetchLocalNewsRx(params)
            }

            var showDefaultData = refreshMode == 0
            var abort = false
            UserApiHolder.sendActionEvent(
                localNewsFlow,
                FlowOptions(true, object : CancelPredicate {
                    // Cancellations are reported as ignorable rather than as request errors.
                    override fun shouldIgnore(e: Throwable): Boolean = e is CancellationException
                }),
                { e ->
                    if (refreshMode == 0) {
                        localFirstLoadFlag = true
                        newsLiveData.noNetWork = true
                    } else {
                        newsLiveData.noMore = true
                    }
                }
            ) {
                if (it == null) {
                    showDefaultData = true
                    abort = true
                } else {
                    // A server interface error is handled like a missing response: nothing is
                    // posted.
                    if (it.code == REQUEST_SERVER_INTERFACE_ERROR) {
                        showDefaultData = true
                        abort = true
                    }
                    // Hashtags are stored per filter token, and only on a refresh.
                    if (refreshMode == 0) {
                        PushPrefStore.saveList(
                            HASHTAGS_KEY_PREFIX + requestFilter,
                            it.data?.suggested_tags
                        )
                    }
                }
            }
            // On abort, recommendLiveData gets no new value.
            if (abort) {
                return
            }

            // A network error still posts a value, with an empty list plus the noNetWork or noMore
            // flag.
            if (newsLiveData.noNetWork || showDefaultData) {
                newsLiveData.news = ArrayList()
            } else {
                val news = newsRepository.queryLocalNews(refreshMode == 0)
                // Hot filters are taken from the first 10 items left after blocked ones are
                // dropped.
                val newsList = news.filter { !NewsFilter.isBlocked(it) }.mapIndexed { position, item ->
                    if (position < 10) {
                        collectHotFilters(item)
                    }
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
                    // election item, then news.
                    electionScheduleItem?.let { add(0, it) }
                    if (electionScheduleItem == null && ElectionMenuIcons.isElectionOn()) {
                        add(
                            0,
                            NewsModel.ForyouElectionBannerItem(ElectionActivity.Companion.Entrance_Block.Local_Banner)
                        )
                    }
                    localTopHeaderItem?.let { add(0, it) }
                }
                // Shorts video goes after the third news item, filter labels after the tenth.
                var shortsPos = -1
                var filterPos = -1
                var index = 0
                // index counts only news items. With a top header and a banner, the third news
                // item sits at position 4, so shorts go in at 5.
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
                    // Stops once every wanted slot is found, or at once for an item with nothing
                    // to insert.
                    if ((shortsVideoItem == null || shortsPos != -1) && (recommendFilters.isEmpty() || filterPos != -1)) {
                        break
                    }
                }
                if (shortsPos != -1 && shortsVideoItem != null) {
                    newModels.add(shortsPos + 1, shortsVideoItem!!)
                    if (filterPos != -1) {
                        // The shorts slot always comes before the filter slot, so inserting shorts
                        // shifts the filter slot by one.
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

            recommendLiveData.postValue(newsLiveData)
        } catch (e: Throwable) {
            e.toString()
            CrashLogger.instance.logThrowable("getLocalNews", e)
        }
    }

    private suspend fun getOpenScreenNews(isRetry: Boolean) {
        val ret = UserApiHolder.request {
            // If the stored token can't be read, the request is sent with an empty token.
            val token = try {
                MMKV.defaultMMKV().decodeString("key_for_open_screen_token") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            val params = hashMapOf<String, Any>("token" to token)
            fetchOpenScreenNews(params)
        }
        val response = ret.body?.data
        if (response != null) {
            val token = response.token
            try {
                // The returned token is sent with the next request.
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
            // Only a call with isRetry false waits 5 s and calls refreshHotWords(true).
            delay(5_000)
            refreshHotWords(true)
        }
    }
}
