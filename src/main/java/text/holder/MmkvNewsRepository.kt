/*
 * Reads and refreshes news categories, morning and evening digests, a "history today" story and a
 * crime report. It uses values stored in MMKV and the local news database first, and otherwise
 * calls the network through UserApiHolder. List caches are read as a count under an "_array_index"
 * key plus one JSON entry per position, stored under the base key followed by that position. If
 * parsing one of these caches fails, reportCacheError sends the data to Crashlytics and wipes that
 * cache. Network results are written back through PushPrefStore or MMKV so later calls can be
 * answered locally, and saved news is read back from NewsRepository so callers get the stored
 * rows.
 */
package text.holder

import android.text.TextUtils
import api.UserApiHolder
import api.UserSession
import app.news.util.Analytics
import app.news.util.CategoryCacheUtil
import app.news.util.PushPrefStore
import app.repository.db.NewsRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.CrimeReportReq
import com.telrenia.android.localnews.network.rsp.CirmeReportPush
import com.telrenia.android.localnews.network.rsp.NewsCategoriesResponse as NewsCategoriesLocal
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.tencent.mmkv.MMKV
import json.GsonProvider
import location.CityLocator
import push.PushFailCode
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KClass

/**
 * Holds no state of its own besides the shared NewsRepository; the companion keeps one instance
 * that is created on demand for static category lookups.
 */
class MmkvNewsRepository {
    companion object {
        init {
            HashMap<String, Int>()
        }

        /**
         * Set on first use by findCategoryById if nothing else has set it. The isInitialized check
         * avoids the UninitializedPropertyAccessException that reading an unset lateinit would
         * throw.
         */
        lateinit var repository: MmkvNewsRepository

        /**
         * These TypeToken subclasses are used only for their .type, which is passed to
         * Gson.fromJson when one cached entry is decoded; the two Long tokens decode the morning
         * and evening id caches.
         */
        class MorningCacheIdType : TypeToken<Long>()

        class EveningCacheIdType : TypeToken<Long>()

        class NewsCategoryType : TypeToken<NewsCategory>()

        class NewsTopCategoryType : TypeToken<NewsTopCategory>()

        class NewsCategoriesLocalType : TypeToken<NewsCategoriesLocal>()

        /**
         * Loads only the leaf category list, passing null for the top list so the first cache
         * block is skipped, and scans it in a straight line. Because forEach keeps overwriting
         * categoryTemp, the last match wins when ids repeat: entries with ids 3, 7, 7 return the
         * second 7 for id 7. An unknown id or an empty result gives null. An empty media cache
         * also runs the fallback JSON path below, which rewrites both caches.
         */
        fun findCategoryById(id: Int): NewsCategory? {
            val listMedia = ArrayList<NewsCategory>()

            if (!::repository.isInitialized) {
                repository = MmkvNewsRepository()
            }
            repository.loadCategoriesFromCache(null, listMedia)
            var categoryTemp: NewsCategory? = null
            listMedia.forEach { category ->
                if (category.id == id) {
                    categoryTemp = category
                }
            }
            return categoryTemp
        }
    }

    /**
     * Shared news database wrapper; each news item saved by the digest methods is read back
     * through it.
     */
    val newsRepository = NewsRepository.instance

    /**
     * Fills the caller's lists from the first source that yields data. That is the top-category
     * cache if listTop is non-null, then the leaf-category cache if listMedia is non-null, then
     * the JSON from CategoryCacheUtil. A successful cache read returns at once, so when both lists
     * are non-null a hit on the top cache leaves listMedia untouched. The lists are only appended
     * to and never cleared.
     */
    fun loadCategoriesFromCache(
        listTop: ArrayList<NewsTopCategory>?,
        listMedia: ArrayList<NewsCategory>?
    ) {
        if (listTop != null) {
            val listTempTop = ArrayList<NewsTopCategory>()
            var tempValue = ""
            try {
                var length: Int
                // A missing or unreadable count reads as 0, which skips the loop and leaves
                // listTempTop empty.
                length = try {
                    MMKV.defaultMMKV()
                        .decodeInt("key_cache_news_media_category_top_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                // Entries are read by position: a count of 3 reads
                // key_cache_news_media_category_top_list_v20, ..._v21 and ..._v22. Empty entries
                // are skipped, and a Gson parse error escapes to the outer catch.
                for (i in 0 until length) {
                    tempValue = try {
                        MMKV.defaultMMKV()
                            .decodeString("key_cache_news_media_category_top_list_v2" + i) ?: ""
                    } catch (e: java.lang.Exception) {
                        e.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(tempValue)) {
                        listTempTop.add(
                            GsonProvider.getGson().fromJson(tempValue, NewsTopCategoryType().type)
                        )
                    }
                }
            } catch (e: Throwable) {
                // On a parse failure the entries already decoded stay in listTempTop and are still
                // returned below, while the whole stored cache is wiped. tempValue holds the entry
                // that failed, so the report can include it.
                reportCacheError(
                    e,
                    "key_cache_news_media_category_top_list_v2",
                    tempValue,
                    NewsTopCategory::class,
                    "key_cache_news_media_category_top_list_v2_array_index"
                )
            }

            // Only a non-empty result ends the method; an empty top cache falls through to the
            // media block and then to the JSON fallback.
            if (!listTempTop.isEmpty()) {
                listTempTop.toString()
                listTop.addAll(listTempTop)
                return
            }
        }
        // Same count-and-entry scheme as the top list, under the leaf-category keys.
        if (listMedia != null) {
            val listTempMedia = ArrayList<NewsCategory>()

            var tempValue = ""
            try {
                var length: Int

                length = try {
                    MMKV.defaultMMKV()
                        .decodeInt("key_news_media_category_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }

                for (i in 0 until length) {
                    tempValue = try {
                        MMKV.defaultMMKV()
                            .decodeString("key_news_media_category_list_v2" + i) ?: ""
                    } catch (e: java.lang.Exception) {
                        e.toString()
                        ""
                    }

                    if (!TextUtils.isEmpty(tempValue)) {
                        listTempMedia.add(
                            GsonProvider.getGson().fromJson(tempValue, NewsCategoryType().type)
                        )
                    }
                }
            } catch (e: Throwable) {
                reportCacheError(
                    e,
                    "key_news_media_category_list_v2",
                    tempValue,
                    NewsCategory::class,
                    "key_news_media_category_list_v2_array_index"
                )
            }

            // Returning here means the fallback below runs only when every requested cache came
            // back empty.
            if (!listTempMedia.isEmpty()) {
                listTempMedia.toString()
                listMedia.addAll(listTempMedia)
                return
            }
        }

        // Without fallback JSON the caller's lists stay as they were.
        val json = CategoryCacheUtil.cachedCategoryJson()
        if (json == null) {
            return
        }
        try {
            // Decoding and rebuilding share one try, so an exception before the writes below
            // leaves the caller's lists unchanged and stores nothing.
            val local = GsonProvider.getGson().fromJson(json, NewsCategoriesLocalType().type)
                    as NewsCategoriesLocal
            val topListLocal = local.topList.orEmpty()
            val itemListLocal = local.list.orEmpty()
            //todo 获取当前国家
            var currentCountry = try {
                MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            // With no selected country stored, categories are filtered as if the country were
            // "US".
            if (currentCountry.isEmpty()) {
                currentCountry = "US"
            }

            val newTopList = ArrayList<NewsTopCategory>()
            val newList = ArrayList<NewsCategory>()
            // Top categories are copied without filtering. A leaf category is kept only when its
            // countries contain the current country: with "DE", an entry listing "US" and "DE" is
            // kept and one listing only "US" is dropped.
            for (topInfo in topListLocal) {
                newTopList.add(
                    NewsTopCategory(
                        topInfo.categoryTopId,
                        topInfo.names,
                        topInfo.orderNum
                    )
                )
            }
            for (listInfo in itemListLocal) {
                if (listInfo.countries.contains(currentCountry)) {
                    newList.add(
                        NewsCategory(
                            listInfo.id, listInfo.categoryTopId,
                            listInfo.names, listInfo.orderNum
                        )
                    )
                }
            }
            // Both filtered lists are written under the same base keys that the cache blocks above
            // read from.
            PushPrefStore.putList(
                "key_cache_news_media_category_top_list_v2",
                newTopList
            )
            PushPrefStore.putList(
                "key_news_media_category_list_v2",
                newList
            )
            // Unlike the cache path, this fills every non-null list, whichever one was requested.
            listTop?.addAll(newTopList)
            listMedia?.addAll(newList)
            newTopList.toString()
            newList.toString()
        } catch (e: Exception) {
            e.toString()
            e.printStackTrace()
        }
    }


    /**
     * Fetches categories from the network at most once per stored interval. It returns true only
     * when both lists came back non-empty and were stored. False means the time check skipped the
     * fetch or the response was unusable; in either case the caller's lists are left untouched.
     */
    suspend fun getNewsMediaCategoryFromNet(
        listTop: ArrayList<NewsTopCategory>?,
        listMedia: ArrayList<NewsCategory>?
    ): Boolean {
        var date: Long
        // A missing timestamp reads as 0, which makes the elapsed time large and forces a fetch.
        val updateTime: Long = try {
            MMKV.defaultMMKV().decodeLong("key_category_last_update_time_v2")
        } catch (e: java.lang.Exception) {
            e.toString()
            0L
        }
        val currentTime = System.currentTimeMillis() / 1000
        // Both times are in seconds. With a stored 1000000 and a current 1086400, date is exactly
        // 86400 and the method still returns false; one second later it fetches.
        date = currentTime - updateTime
        // refresh from the network at most once a day
        if (date <= 86400L) {
            return false
        }

        val response = UserApiHolder.request { val newsApi = this
            newsApi.fetchMediaCategories()
        }

        val responseBean = response.data
        val error = response.error
        // A transport error and a missing data payload both return false before anything is
        // written.
        if (error != null || responseBean?.data == null) {
            return false
        }
        val topListTemp = responseBean?.data?.topList
        val listTemp = responseBean?.data?.list
        // Requiring both lists to be non-empty stops a partial response from replacing the stored
        // lists or moving the timestamp forward.
        if (topListTemp != null && topListTemp.isNotEmpty() && listTemp != null
            && listTemp.isNotEmpty()
        ) {

//todo 更新配置获取分类的时间
            PushPrefStore.putLong(
                "key_category_last_update_time_v2",
                System.currentTimeMillis() / 1000
            )

            // The lists are stored under the base keys that loadCategoriesFromCache reads.
            PushPrefStore.putList(
                "key_cache_news_media_category_top_list_v2",
                topListTemp
            )

            PushPrefStore.putList(
                "key_news_media_category_list_v2",
                listTemp
            )


            listTop?.addAll(topListTemp)
            listMedia?.addAll(listTemp)
            return true
        } else {
            return false
        }
    }

    /**
     * With fromNet true, the result is empty whenever the time check skips the fetch or the fetch
     * fails; this path does not fall back to the cache.
     */
    suspend fun getNewsMediaCategoryList(fromNet: Boolean): List<NewsCategory> {
        val listMedia = ArrayList<NewsCategory>()
        if (fromNet) {
            getNewsMediaCategoryFromNet(null, listMedia)
        } else {
            loadCategoriesFromCache(null, listMedia)
        }
        return listMedia
    }

    /**
     * Top-category counterpart of getNewsMediaCategoryList; it gives the same empty result when
     * the network path is skipped or fails.
     */
    suspend fun getNewsMediaCategoryTopList(fromNet: Boolean): List<NewsTopCategory> {
        val listTop = ArrayList<NewsTopCategory>()
        if (fromNet) {
            getNewsMediaCategoryFromNet(listTop, null)
        } else {
            loadCategoriesFromCache(listTop, null)
        }
        return listTop
    }

    /**
     * Answers from the id cache under "morning_news_cache" when it holds entries, and otherwise
     * fetches the morning paper. The network branch returns null for a request error, a missing
     * payload, isFilter 1 or an empty list. The cache branch instead returns a list that may be
     * empty, because ids with no row in the database are skipped.
     */
    suspend fun getLocalMorningNews(): List<News>? {
        var temp: String
        var length: Int
        var tempValue = ""
        val arrayIdList = ArrayList<Long>()
        try {
            length = try {
                MMKV.defaultMMKV().decodeInt("morning_news_cache_array_index")
            } catch (e: java.lang.Exception) {
                e.toString()
                0
            }
            // Each entry holds one news id as JSON. After a parse failure the cache is wiped, but
            // the ids decoded before it are still used; the network is called only if none were
            // decoded.
            for (i in 0 until length) {
                temp = "morning_news_cache" + i
                tempValue = try {
                    MMKV.defaultMMKV().decodeString(temp) ?: ""
                } catch (e: java.lang.Exception) {
                    e.toString()
                    ""
                }
                if (!TextUtils.isEmpty(tempValue)) {
                    arrayIdList.add(
                        GsonProvider.getGson().fromJson(
                            tempValue, MorningCacheIdType().type
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            reportCacheError(e, "morning_news_cache", tempValue, Long::class, "morning_news_cache_array_index")
        }

        //如果本地缓存有，获取对应的列表
        if (arrayIdList.isNotEmpty()) {
            val listTemps = ArrayList<News>()
            for (id in arrayIdList) {
                val news = newsRepository.getNewsById(id)
                if (news != null) {
                    listTemps.add(news)
                }
            }
            return listTemps
        } else {

            val response = UserApiHolder.request { val newsApi = this
                newsApi.fetchMorningPaper(
                    HashMap<String, Int>()
                )
            }
            val responseBean = response.data
            val error = response.error
            if (error != null || responseBean == null) {
                error.toString()
                return null
            }
            val dailyPaperResp = responseBean.data
            if (dailyPaperResp == null) {
                return null
            }

            val filter = dailyPaperResp.isFilter
            // A response flagged with isFilter 1 is discarded before anything is saved.
            if (filter == 1) {
                filter
                return null
            }

            //todo 获取3条数据
            val listNews = dailyPaperResp.list
            if (listNews == null || listNews.isEmpty()) {
                return null
            }

            val listTemps = ArrayList<News>()
            val morningNewsIds = ArrayList<Long>()
            var i = 0
            // Only the first three items are saved. With five items, indexes 0 to 2 are stored and
            // read back, and i keeps counting past them with no effect. An item that cannot be
            // read back by newsId is left out of both the result and the stored ids.
            for (news in listNews) {
                if (i < 3) {
                    //保存到本地
                    newsRepository.saveNews(news, false, false)
                    val newsInner = newsRepository.getNewsById(news.newsId)
                    if (newsInner != null) {
                        listTemps.add(newsInner)
                        morningNewsIds.add(newsInner.newsId)
                    }
                }
                i++
            }
            morningNewsIds.size

            // The ids go under "morning_night_news", a key the evening path also writes, and the
            // from_fcm flag is set to false.
            PushPrefStore.putList(
                "morning_night_news",
                morningNewsIds
            )
            PushPrefStore.putBoolean("morning_night_news_from_fcm", false)

            return listTemps
        }
    }


    /**
     * Same flow as getLocalMorningNews, but it uses the "night_news_cache" id cache and the
     * evening paper endpoint.
     */
    suspend fun getLocalEveningNews(): List<News>? {
        var tempValue = ""
        val arrayIdList = ArrayList<Long>()
        try {
            val length = try {
                MMKV.defaultMMKV().decodeInt("night_news_cache_array_index")
            } catch (e: java.lang.Exception) {
                e.toString()
                0
            }

            for (i in 0 until length) {
                val temp = "night_news_cache" + i
                tempValue = try {
                    MMKV.defaultMMKV().decodeString(temp) ?: ""
                } catch (e: java.lang.Exception) {
                    e.toString()
                    ""
                }

                if (!TextUtils.isEmpty(tempValue)) {
                    arrayIdList.add(
                        GsonProvider.getGson().fromJson(
                            tempValue,
                            EveningCacheIdType().type
                        )
                    )
                }
            }
        } catch (throwable: Throwable) {
            reportCacheError(throwable, "night_news_cache", tempValue, Long::class, "night_news_cache_array_index")
        }

        //如果本地缓存有，获取对应的列表
        if (arrayIdList.isNotEmpty()) {
            val listTemps = ArrayList<News>()
            for (id in arrayIdList) {
                val news = newsRepository.getNewsById(id)
                if (news != null) {
                    listTemps.add(news)
                }
            }

            return listTemps
        } else {

            val response = UserApiHolder.request { val newsApi = this
                newsApi.fetchEveningPaper(
                    HashMap<String, Int>()
                )
            }

            val responseBean = response.data
            val error = response.error

            if (error != null || responseBean == null) {
                error.toString()
                return null
            }

            val dailyPaperResp = responseBean.data

            if (dailyPaperResp == null) {
                return null
            }

            val filter = dailyPaperResp.isFilter
            if (filter == 1) {
                filter
                return null
            }

            //todo 获取3条数据
            val listNews = dailyPaperResp.list
            if (listNews == null || listNews.isEmpty()) {
                return null
            }
            val listTemps = ArrayList<News>()
            val eveningNewsIds = ArrayList<Long>()

            var i = 0
            for (news in listNews) {
                if (i < 3) {
                    //保存到本地
                    newsRepository.saveNews(news, false, false)
                    val newsInner = newsRepository.getNewsById(news.newsId)
                    if (newsInner != null) {
                        listTemps.add(newsInner)
                        eveningNewsIds.add(newsInner.newsId)
                    }
                }
                i++
            }
            eveningNewsIds.size

            // Besides the shared "morning_night_news" key, the ids are also stored under
            // "night_news_cache", the base key that the cache branch above reads.
            PushPrefStore.putList(
                "morning_night_news",
                eveningNewsIds,
            )

            // todo 已经用过的晚上的id,缓存；
            PushPrefStore.putList("night_news_cache", eveningNewsIds);
            // todo 标记这次晚上新闻不是fcm token 返回的
            PushPrefStore.putBoolean(
                "morning_night_news_from_fcm",
                false
            )

            return listTemps
        }
    }

    /**
     * Uses the local row id stored under "key_push_history_today_news_local_id" when there is one,
     * and otherwise fetches a story. A nonzero id goes straight to the DAO; if that row is gone
     * the result is null and nothing is refetched.
     */
    suspend fun getLocalHistoryTodayNews(): News? {
        val pushHistoryTodayNewsLocalId = try {
            MMKV.defaultMMKV().decodeLong("key_push_history_today_news_local_id")
        } catch (e: java.lang.Exception) {
            e.toString()
            0L
        }

        // A stored 0 or a missing key means no story has been kept yet.
        if (pushHistoryTodayNewsLocalId != 0L) {
            return newsRepository.newsDb.newsDao().findNewsById(pushHistoryTodayNewsLocalId)
        } else {
            val response = UserApiHolder.request { val newsApi = this
                newsApi.fetchHistoryTodayNews(
                    HashMap<String, Int>()
                )
            }

            val responseBean = response.data
            val error = response.error

            if (error != null || responseBean == null) {
                return null
            }

            val historyTodayNewsResponse = responseBean.data
            if (historyTodayNewsResponse == null
                || historyTodayNewsResponse.isFilter == 1
            ) {
                return null
            }

            val list = historyTodayNewsResponse.list
            if (list == null || list.isEmpty()) {
                return null
            }

            val openFlag = historyTodayNewsResponse.openFlag
            val isToday = historyTodayNewsResponse.isToday

            // A story is saved only when openFlag and isToday are both 1; every other combination
            // returns null after the request.
            if (openFlag == 1) {
                if (isToday == 1) {
                    // Only the first list item is used.
                    val newsHistoryToday = historyTodayNewsResponse.list[0]
                    // Reset before saving so it is stored as a "historyToday" entry, unless a list
                    // stored it first. It is then read back by id.
                    newsHistoryToday.resetNewsId()
                    newsHistoryToday.type = "historyToday"
                    newsHistoryToday.detailNewsSetContent()
                    newsRepository.saveNews(
                        newsHistoryToday,
                        false,
                        false
                    )
                    val news = newsRepository.getLocalNews(newsHistoryToday.newsId, "historyToday")
                    // After a successful read-back, the cached JSON is cleared and the FCM flag is
                    // set to false. The stored value is news.id, the value later passed to
                    // findNewsById, not newsId, so the next call takes the database branch. Each
                    // write has its own try, so one failing write does not skip the others.
                    if (news != null) {
                        try {
                            MMKV.defaultMMKV().encode("history_today_news_json", "")
                        } catch (e: java.lang.Exception) {
                            e.toString()
                        }
                        try {
                            MMKV.defaultMMKV().encode("history_today_news_from_fcm", false)
                        } catch (e: java.lang.Exception) {
                            e.toString()
                        }
                        try {
                            MMKV.defaultMMKV().encode("key_push_history_today_news_local_id", news.id)
                        } catch (e: java.lang.Exception) {
                            e.toString()
                        }
                        return news
                    }
                    return null
                }
            }
            return null
        }
    }

    /**
     * FCM variant of the history-today fetch. It always calls the network, ignoring any stored
     * local id. Every path that returns null first records a "Sum_FcmPush_ShowFail" event with a
     * PushFailCode. REQUEST_FAILED covers a transport error or an empty body. NO_NEWS covers a
     * filtered or empty response or a failed read-back. NOT_OPEN covers openFlag or isToday not
     * being 1.
     */
    suspend fun getHistoryTodayNewsForFcm(
        clickId: String,
        topic: String
    ): News? {
        val response = UserApiHolder.request { val newsApi = this
            newsApi.fetchHistoryTodayNews(
                HashMap<String, Int>()
            )
        }

        val responseBean = response.data
        val error = response.error

        if (error != null || responseBean == null) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "HistoryTodayNews",
                "PushID", clickId,
                "Code", PushFailCode.REQUEST_FAILED.toString()
            )
            return null
        }

        val historyTodayNewsResponse = responseBean.data
        if (historyTodayNewsResponse == null
            || historyTodayNewsResponse.isFilter == 1
        ) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Topnews",
                "PushID", clickId,
                "Code", PushFailCode.NO_NEWS.toString()
            )
            return null
        }

        val list = historyTodayNewsResponse.list
        if (list == null || list.isEmpty()) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Topnews",
                "PushID", clickId,
                "Code", PushFailCode.NO_NEWS.toString()
            )
            return null
        }

        val openFlag = historyTodayNewsResponse.openFlag
        val isToday = historyTodayNewsResponse.isToday

        if (openFlag == 1) {
            if (isToday == 1) {
                val newsHistoryToday = historyTodayNewsResponse.list[0]
                //todo reset news id 用于收藏和不重复；
                newsHistoryToday.resetNewsId()
                newsHistoryToday.type = "historyToday"
                newsRepository.saveNews(newsHistoryToday, false, false)
                val news = newsRepository.getLocalNews(newsHistoryToday.newsId, "historyToday")
                // The stored keys are written the same way as in getLocalHistoryTodayNews, so a
                // later local call reuses this row.
                if (news != null) {
                    try {
                        MMKV.defaultMMKV().encode("history_today_news_json", "")
                    } catch (e: java.lang.Exception) {
                        e.toString()
                    }
                    try {
                        MMKV.defaultMMKV().encode("history_today_news_from_fcm", false)
                    } catch (e: java.lang.Exception) {
                        e.toString()
                    }
                    try {
                        MMKV.defaultMMKV().encode("key_push_history_today_news_local_id", news.id)
                    } catch (e: java.lang.Exception) {
                        e.toString()
                    }
                    // These push fields are set on the returned object only after the row was
                    // saved and read back; the saved row is not updated with them here.
                    news.jumpPape = "1"
                    news.noticeType = topic
                    news.pushId = clickId
                    return news
                }
                Analytics.track(
                    "Sum_FcmPush_ShowFail",
                    "Type", "HistoryTodayNews",
                    "PushID", clickId,
                    "Code", PushFailCode.NO_NEWS.toString()
                )
                return null
            }

            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "HistoryTodayNews",
                "PushID", clickId,
                "Code", PushFailCode.NOT_OPEN.toString()
            )
        } else {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "HistoryTodayNews",
                "PushID", clickId,
                "Code", PushFailCode.NOT_OPEN.toString()
            )
        }
        return null
    }

    /**
     * Returns the crime report stored under "KEY_CRIME_REPORT_PUSH" if it parses, and otherwise
     * requests one for the current city and stores the answer. A stored report is returned without
     * any network call.
     */
    suspend fun getLocalCirmeReport(): CirmeReportPush? {
        var clickPushCrimeReport: CirmeReportPush? = null
        try {
            var temp = ""
            try {
                temp = MMKV.defaultMMKV().decodeString("KEY_CRIME_REPORT_PUSH") ?: ""
            } catch (e: java.lang.Exception) {
                e.toString()
            }

            // For an empty string Gson returns null, so a missing key falls through to the
            // request; malformed JSON is caught and handled the same way.
            clickPushCrimeReport =
                GsonProvider.getGson().fromJson(temp, CirmeReportPush::class.java)
        } catch (e: java.lang.Exception) {
            clickPushCrimeReport = null
            e.toString()
        }
        clickPushCrimeReport.toString()

        if (clickPushCrimeReport != null) {
            return clickPushCrimeReport
        }

        val locationInfo = CityLocator.getCurrentCity()
        val response = UserApiHolder.request { val newsApi = this
            newsApi.fetchCrimeReport(
                CrimeReportReq(
                    locationInfo.serviceCityId,
                    locationInfo.lat,
                    locationInfo.lng,
                    locationInfo.iso,
                    locationInfo.stateName,
                    locationInfo.cityName
                )
            )
        }

        val responseBean = response.data
        val error = response.error
        // A failed request returns null and leaves the stored key as it was.
        if (error != null || responseBean == null) {
            return null
        }

        responseBean.data.toString()
        val crimeReportResponse = responseBean.data

        //存本地
        try {
            val kv = MMKV.defaultMMKV()
            // A response with no data removes the stored key, so the next call requests again;
            // otherwise the report is stored as JSON and also returned.
            if (crimeReportResponse == null) {
                kv.removeValueForKey("KEY_CRIME_REPORT_PUSH")
            } else {
                val temp = GsonProvider.getGson().toJson(crimeReportResponse)
                try {
                    MMKV.defaultMMKV().encode("KEY_CRIME_REPORT_PUSH", temp)
                } catch (e: java.lang.Exception) {
                    e.toString()
                }
            }
        } catch (e: java.lang.Exception) {
            e.toString()
        }
        return crimeReportResponse
    }

    // Reports a broken array cache to Crashlytics and clears all of its entries.
    private fun reportCacheError(
        throwable: Throwable,
        tempKey: String,
        tempValue: String,
        valueClass: KClass<*>,
        indexKey: String
    ) {
        // The user and the failing key, value and type are attached as custom keys before the
        // exception is recorded. Then every entry from position 0 up to the stored count minus one
        // is removed, and finally the count itself. With a count of 4, tempKey0 to tempKey3 and
        // then indexKey are removed, so the next read sees a count of 0.
        try {
            FirebaseCrashlytics.getInstance().setCustomKey(
                "User", UserSession.getUser()?.toString() ?: ""
            )
            FirebaseCrashlytics.getInstance().setCustomKey(
                "Data", "MMKV getArray key $tempKey, tempValue $tempValue, class $valueClass"
            )
            FirebaseCrashlytics.getInstance().recordException(throwable)

            val kv = MMKV.defaultMMKV()
            val length = try {
                MMKV.defaultMMKV().decodeInt(indexKey)
            } catch (e: java.lang.Exception) {
                e.toString()
                0
            }

            for (i in 0 until length) {
                kv.removeValueForKey("$tempKey$i")
            }
            kv.removeValueForKey(indexKey)
        } catch (e: java.lang.Exception) {
            e.toString()
        }
    }
}
