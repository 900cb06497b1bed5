/*
 * Loads, caches and hands out news for push display: local push news, resident push news, daily
 * top (morning or night) news and retention picks. Data comes from the server through
 * UserApiHolder, is filtered and stored through NewsRepository, and is read back from the database
 * before being returned through callbacks. Fetch timestamps, resident paging tokens and several id
 * or history lists live in MMKV keys that the methods share, so cleanCache zeroing them makes the
 * next elapsed-time checks measure from zero. MMKV lists use an index key plus numbered entries,
 * and a parse failure reports to Crashlytics and wipes that whole list.
 */
package core.push.data

import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import api.UserSession
import api.UserApiHolder
import app.api.FlowOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushResult
import com.telrenia.android.localnews.network.req.PushReq
import com.telrenia.android.localnews.network.rsp.AppConfig
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList
import json.GsonProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import push.PushFailCode
import app.repository.db.NewsRepository
import ui.pop.PopNewsManager
import app.news.util.DateUtils
import app.news.util.NewsFilter
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.service.AudioService

/**
 * Holds the resident paging token in memory beside its MMKV copy under key_resident_push_token;
 * the resident methods read the stored copy before a request and write both copies after each
 * response.
 */
class PushDataSource {
    /**
     * All database reads and writes in this class go through this repository, directly or through
     * its newsDb DAOs.
     */
    val repository: NewsRepository = NewsRepository.instance
    /**
     * Last resident push token seen; emptied by clearPushTokens and replaced by every resident
     * response that reaches the token step.
     */
    var token: String = ""

    /**
     * Prefetches local push news. It returns straight to onComplete when shouldPullNormalNews
     * finds the stored rows recent enough. Otherwise it reads the shown-push history, requests
     * each push category whose config is inside its time window plus one fallback list, and passes
     * every response body to RetryFetchTimeSaver before signalling completion.
     */
    suspend fun preLoadLocalPushNewsData(callback: PreloadCallback) {
        val localPush = repository.newsDb.localPushDao().queryAll()
        // A null query result counts as zero rows, and zero rows always forces a pull.
        if (!shouldPullNormalNews(
                localPush?.size ?: 0
            )
        ) {
            callback.onComplete()
            return
        }
        val history = ArrayList<PushResult>()
        var histroyRaw = ""
        try {
            try {
                val size = try {
                    // The history is stored as a count under the _array_index key plus one JSON
                    // entry per index; a count of 3 reads key_local_news_push_show_history0
                    // through key_local_news_push_show_history2.
                    MMKV.defaultMMKV().decodeInt("key_local_news_push_show_history_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                for (i in 0 until size) {
                    histroyRaw = try {
                        MMKV.defaultMMKV().decodeString("key_local_news_push_show_history$i") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    // Missing or empty entries are skipped rather than parsed, so gaps inside the
                    // index do not stop the read.
                    if (!TextUtils.isEmpty(histroyRaw)) {
                        // A malformed entry makes Gson throw, which jumps to the outer catch;
                        // entries already parsed stay in history and are still sent.
                        history.add(GsonProvider.getGson().fromJson(histroyRaw, object : TypeToken<PushResult>() {}.type))
                    }
                }
            } catch (e: Throwable) {
                // The user and the last raw value read are attached to the Crashlytics report.
                // Every indexed entry and the index key are then removed, so the next read starts
                // from an empty list instead of failing on the same data again.
                FirebaseCrashlytics.getInstance().setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                FirebaseCrashlytics.getInstance().setCustomKey("Data", "MMKV getArray key key_local_news_push_show_history, tempValue $histroyRaw, class ${PushResult::class}")
                FirebaseCrashlytics.getInstance().recordException(e)
                val mmkv = MMKV.defaultMMKV()
                val size = try{
                    MMKV.defaultMMKV().decodeInt("key_local_news_push_show_history_array_index")
                }catch (e: Exception) {
                    e.toString()
                    0
                }
                for (i in 0 until size) {
                    mmkv.removeValueForKey("key_local_news_push_show_history$i")
                }
                mmkv.removeValueForKey("key_local_news_push_show_history_array_index")
            }
        } catch (e: Exception) {
            e.toString()
        }
        // Each flag enables one request below; codes 15, 16 and 17 share the transparent flag, so
        // any one of them inside its window is enough.
        var hasTransparentPush = false
        var hasGlobalPush = false
        var hasDailyPush = false
        // Configs come from the repository here, whereas loadLocalPushHistory uses the configs its
        // caller passes in.
        val transParentPush = repository.getPushConfigs()
        if (transParentPush != null) {
            for (push in transParentPush) {
                if (push.pushType == "15" && isPushTimeValid(
                        push
                    )
                ) {
                    hasTransparentPush = true
                }
                if (push.pushType == "16" && isPushTimeValid(
                        push
                    )
                ) {
                    hasTransparentPush = true
                }
                if (push.pushType == "17" && isPushTimeValid(
                        push
                    )
                ) {
                    hasTransparentPush = true
                }
                if (push.pushType == "9" && isPushTimeValid(
                        push
                    )
                ) {
                    hasGlobalPush = true
                }
                if (push.pushType == "12" && isPushTimeValid(
                        push
                    )
                ) {
                    hasDailyPush = true
                }
            }
        }
        // Optional requests are built only when their flag is set, and all of them send the same
        // show_list history. normalFlow is always built, so the combined list below holds between
        // one and four results.
        val transparentFlow = if (hasTransparentPush) UserApiHolder.flowResp { fetchMediaNewsPushRx(hashMapOf<String, Any>("show_list" to history)) } else null
        val globalFlow = if (hasGlobalPush) UserApiHolder.flowResp { fetchEditNewsPushRx(hashMapOf<String, Any>("show_list" to history)) } else null
        val dailyFlow = if (hasDailyPush) UserApiHolder.flowResp { ShowListRequestLambda(history)(this) } else null
        val normalFlow = UserApiHolder.flowResp { ShowListFallbackLambda(history)(this) }
        // The flows are awaited one after another with first(), in the fixed order transparent,
        // global, daily, normal. listOfNotNull drops the skipped ones, so a result's index depends
        // on which flags were set: with only the global flag set, global gets index 0 and normal
        // gets index 1.
        flow {
            emit(
                listOfNotNull(
                    transparentFlow?.first(),
                    globalFlow?.first(),
                    dailyFlow?.first(),
                    normalFlow.first()
                )
            )
        }.collect { results ->
            results.forEachIndexed { index, result -> result.data?.let { RetryFetchTimeSaver(index, this).invoke(it) } }
            // onComplete runs once, inside the single emission, after every result that carries
            // data has been passed on; results with null data are skipped.
            callback.onComplete()
        }
    }


    // Checks whether the current time of day lies within the push config's window
    private fun isPushTimeValid(push: PushConfig): Boolean {
        // Both bounds are compared with DateUtils.getSecondsOfDay, so they must use the same unit.
        // The window includes start and excludes end: start 28800 and end 36000 accept 28800
        // through 35999. A config whose end is not greater than its start never matches.
        val start = push.startTime
        val end = push.endTime
        val currentTime = DateUtils.getSecondsOfDay()
        return start <= currentTime && currentTime < end
    }

    /**
     * Resets push state: cancels the notification with id 10002, empties the audio list, clears
     * both tokens, zeroes both fetch times, clears PushFailCode and deletes all push news. Zeroed
     * times make the elapsed checks in getResidentNews and shouldPullNormalNews measure from zero.
     */
    suspend fun cleanCache() {
        NotificationManagerCompat.from(NewsApplication.INSTANCE).cancel(10002)
        AudioService.currentNews = null
        AudioService.newsList.clear()
        clearPushTokens()
        try {
            MMKV.defaultMMKV().encode("last_resident_push_data_fetch_time", 0L)
        } catch(e: Exception) {
            e.toString()
        }
        try {
            MMKV.defaultMMKV().encode("last_normal_push_data_fetch_time", 0L)
        } catch(e: Exception) {
            e.toString()
        }
        PushFailCode.clear()
        repository.clearAllPushNews()
    }

    /**
     * Each MMKV write has its own guard, so a failure on the news token does not keep the resident
     * token from being emptied.
     */
    private fun clearPushTokens() {
        token = ""
        try {
            MMKV.defaultMMKV().encode("key_news_push_token", "")
        } catch(e: Exception) {
            e.toString()
        }
        try {
            MMKV.defaultMMKV().encode("key_resident_push_token", "")
        } catch(e: Exception) {
            e.toString()
        }
    }
    /**
     * Deletes news stored before a cutoff of clearCacheDays days ago. The day count is read from
     * the stored app config only while NewsApplication.cachedFontSize is -1, then kept there. With
     * 7 days and a now of 1,000,000,000,000 ms, the cutoff is 1,000,000,000,000 minus 604,800,000,
     * which is 999,395,200,000.
     */
    suspend fun clearExpiredCache() {
        val now = System.currentTimeMillis()
        if (NewsApplication.cachedFontSize == -1) {
            val config: AppConfig? = try {
                var json = ""
                try {
                    val stored = MMKV.defaultMMKV().decodeString("key_app_config")
                    if (stored != null) {
                        json = stored
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                // A missing or unparsable config leaves config null, and the day count then falls
                // back to 7.
                GsonProvider.getGson().fromJson(json, AppConfig::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            NewsApplication.cachedFontSize = config?.clearCacheDays ?: 7
        }
        // 86400000 is the number of milliseconds in a day; the Long literal makes the whole
        // product a Long.
        val expireTime = now - NewsApplication.cachedFontSize * 86400000L

        repository.newsDb.newsDao().deleteNewsBefore(expireTime)
    }

    /**
     * Returns one daily top news. newsType 2 reads the night cache and any other value reads the
     * morning cache. A non-empty cache is answered from the repository without any request. Only
     * an empty cache triggers a server fetch; its first three items are saved and their ids become
     * the new cache.
     */
    suspend fun getDailyTopNewsList(newsType: Int, callback: LoadCallback<News>) {
        val morningNightNews = ArrayList<Long>()
        var tempValue = ""
        if (newsType == 2) {
            try {
                try {
                    // The morning and night caches use the same index-plus-entries layout as the
                    // push history, with each entry being a news id stored as JSON.
                    val cacheSize = try {
                        MMKV.defaultMMKV().decodeInt("night_news_cache_array_index")
                    } catch (e: Exception) {
                        e.toString()
                        0
                    }
                    for (i in 0 until cacheSize) {
                        tempValue = try {
                            MMKV.defaultMMKV().decodeString("night_news_cache$i") ?: ""
                        } catch (e: Exception) {
                            e.toString()
                            ""
                        }
                        if (!TextUtils.isEmpty(tempValue)) {
                            morningNightNews.add(
                                GsonProvider.getGson().fromJson(
                                    tempValue,
                                    object : TypeToken<Long>() {}.type
                                )
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // A failure wipes the stored night cache, but ids parsed before it stay in the
                    // list and are still used below.
                    FirebaseCrashlytics.getInstance().setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey("Data", "MMKV getArray key night_news_cache, tempValue $tempValue, class ${Long::class}")
                    FirebaseCrashlytics.getInstance().recordException(e)

                    val mmkv = MMKV.defaultMMKV()
                    val cacheSize = try{
                        MMKV.defaultMMKV().decodeInt("night_news_cache_array_index")
                    }catch(e: Exception) {
                        e.toString()
                        0
                    }
                    for (i in 0 until cacheSize) {
                        mmkv.removeValueForKey("night_news_cache$i")
                    }
                    mmkv.removeValueForKey("night_news_cache_array_index")
                }
            } catch (e: Exception) {
                e.toString()
            }
        } else {
            try {
                try {
                    val cacheSize = try {
                        MMKV.defaultMMKV().decodeInt("morning_news_cache_array_index")
                    } catch (e: Exception) {
                        e.toString()
                        0
                    }
                    for (i in 0 until cacheSize) {
                        tempValue = try {
                            MMKV.defaultMMKV().decodeString("morning_news_cache$i") ?: ""
                        } catch (e: Exception) {
                            e.toString()
                            ""
                        }
                        if (!TextUtils.isEmpty(tempValue)) {
                            morningNightNews.add(
                                GsonProvider.getGson().fromJson(
                                    tempValue,
                                    object : TypeToken<Long>() {}.type
                                )
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // Same recovery as for the night cache, applied to the morning cache keys.
                    FirebaseCrashlytics.getInstance().setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey("Data", "MMKV getArray key morning_news_cache, tempValue $tempValue, class ${Long::class}")
                    FirebaseCrashlytics.getInstance().recordException(e)

                    val mmkv = MMKV.defaultMMKV()
                    val cacheSize = try{
                        MMKV.defaultMMKV().decodeInt("morning_news_cache_array_index")
                    }catch(e: Exception) {
                        e.toString()
                        0
                    }
                    for (i in 0 until cacheSize) {
                        mmkv.removeValueForKey("morning_news_cache$i")
                    }
                    mmkv.removeValueForKey("morning_news_cache_array_index")
                }
            } catch (e: Exception) {
                e.toString()
            }
        }

        if (morningNightNews.isNotEmpty()) {
            // Only the first cached id is used. If that news is no longer in the repository, the
            // callback fails and no network fallback is tried.
            morningNightNews.firstOrNull()?.let { selectedNews ->
                repository.getNewsById(selectedNews)?.let { callback.onSuccess(it) } ?: callback.onFailed()
            } ?: callback.onFailed()
            return
        }

        // The callback fails when the request errors, when it returns no body, or when the daily
        // list is empty.
        val result = UserApiHolder.request { fetchDailyTopNewsList(hashMapOf("type" to newsType)) }
        val response = result.data
        if (result.error != null || response == null) {
            callback.onFailed()
            return
        }
        if (response.data?.dailyTopNews?.list.isNullOrEmpty()) {
            callback.onFailed()
            return
        }

        // 更新最新的早晚报和夜读
        val dailyTopNews = response.data?.dailyTopNews ?: return
        dailyTopNews.list?.let { list ->
            if (list.isNotEmpty()) {
                val newCache = ArrayList<Long>()
                // At most the first three items are saved. An id is cached only if the saved news
                // can be read back, so the cache can hold fewer than three ids.
                for ((index, news) in list.withIndex()) {
                    if (index >= 3) break
                    repository.saveNews(news, false, false)
                    val cachedNews = repository.getNewsById(news.newsId)
                    cachedNews?.let { n -> newCache.add(n.newsId) }
                }
                // The same ids go to the shared morning_night_news list and to the cache for this
                // newsType, which the next call reads at the top of this method.
                PushPrefStore.putArray(
                    "morning_night_news",
                    newCache
                )
                if (newsType == 2) {
                    PushPrefStore.putArray("night_news_cache", newCache)
                } else {
                    PushPrefStore.putArray("morning_news_cache", newCache)
                }
                PushPrefStore.saveBoolean(
                    "morning_night_news_from_fcm",
                    false
                )
            }
            // The callback receives the first response item with the response's dayTime copied
            // onto it, not the copy read back from the repository.
            list.firstOrNull()?.let { randomNews ->
                randomNews.dayTime = dailyTopNews.dayTime
                callback.onSuccess(randomNews)
            }
        } ?: callback.onFailed()
    }

    /**
     * Walks the configs in order. It returns the first local push news for the first config that
     * passes every gate: the first-day rule, the per-screen show interval, the time-of-day window,
     * the foreground rule, the orientation rule and the screen-status match. The chosen news is
     * marked, saved and recorded as shown before onSuccess. If no config yields a news,
     * matchedConfig is still null when onFailed receives it.
     */
    suspend fun getLocalPushFromDb(pushType: Int, configs: List<PushConfig>, callback: LocalPushCallback<News, PushConfig>?) {
        var quotaLocalNews: News? = null
        var matchedConfig: PushConfig? = null
        for (quotaConfig in configs) {
            val currentTime = System.currentTimeMillis()
            var limitMet = true
            // firstDayShow 0 keeps the config out until DateUtils.getPermissionGuideDays reaches
            // 2.
            if (quotaConfig.firstDayShow == 0) {
                if (DateUtils.getPermissionGuideDays() < 2) {
                    limitMet = false
                }
            }
            if (limitMet) {
                val minutes = quotaConfig.showExpire
                // screenStatus 3 and 4 each keep their own last-shown time, and every other value
                // shares last_normal_push_show_time. A read failure yields 0, which makes the
                // interval check pass.
                val lastShown = when (quotaConfig.screenStatus) {
                    3 -> try { MMKV.defaultMMKV().decodeLong("last_bright_screen_push_show_time") } catch (e: Exception) { e.toString(); 0L }
                    4 -> try { MMKV.defaultMMKV().decodeLong("last_unlock_push_show_time") } catch (e: Exception) { e.toString(); 0L }
                    else -> try { MMKV.defaultMMKV().decodeLong("last_normal_push_show_time") } catch (e: Exception) { e.toString(); 0L }
                }
                // showExpire counts minutes: with 30, the config passes only once 1,800,000 ms
                // have elapsed since the last show.
                limitMet = currentTime - lastShown >= minutes * 60 * 1000
                DateUtils.formatDateTime(currentTime)
                DateUtils.formatDateTime(lastShown)
            }
            if (limitMet) {
                limitMet = isPushTimeValid(quotaConfig)
            }
            if (limitMet) {
                // receptionDisplay 0 blocks the config while AppLifecycleCallbacks.appStarted is
                // true; langscapeDisplay 0 below blocks it outside portrait.
                if (quotaConfig.receptionDisplay == 0 && AppLifecycleCallbacks.appStarted) {
                    limitMet = false
                }
            }
            if (limitMet) {
                if (quotaConfig.langscapeDisplay == 0 && !NewsApplication.isPortrait) {
                    limitMet = false
                }
            }
            // The && binds before the ||. A config matches when its screenStatus equals pushType,
            // or when pushType is neither 3 nor 4 and screenStatus is 0. So pushType 3 accepts
            // only screenStatus 3, while pushType 1 accepts screenStatus 1 or 0.
            if (limitMet && (pushType == quotaConfig.screenStatus || pushType != 3 && pushType != 4 && quotaConfig.screenStatus == 0)) {
                // The config's pushType string is converted with toInt, and a non-numeric value
                // throws out of this method. A passing config with no stored news does not end the
                // loop; the next config is tried.
                quotaLocalNews = repository.getLocalPushNews(quotaConfig.pushType.toInt())?.firstOrNull()
                if (quotaLocalNews != null) {
                    matchedConfig = quotaConfig
                    break
                }
            }
        }
        val localNews = quotaLocalNews
        if (localNews == null) {
            callback?.onFailed(matchedConfig)
        } else {
            localNews.pushShown = 1
            repository.updateNews(localNews)
            repository.recordPushShown(localNews.newsId)
            callback?.onSuccess(localNews, matchedConfig)
        }
    }

    /**
     * Entry point for a local push. When shouldPullNormalNews reports stale or empty data, the
     * local push news are cleared and refetched before selection; otherwise selection runs on the
     * stored rows. Any throwable, including one from the requests, ends in onFailed(null).
     */
    suspend fun getLocalPushNews(pushType: Int, configs: List<PushConfig>, callback: LocalPushCallback<News, PushConfig>?) {
        try {
            val localPush = repository.newsDb.localPushDao().queryAll()
            if (shouldPullNormalNews(
                    localPush?.size ?: 0
                )
            ) {
                repository.clearLocalPushNews()
                loadLocalPushHistory(pushType, configs, callback)
                return
            }
            getLocalPushFromDb(pushType, configs, callback)
        } catch (e: Throwable) {
            e.toString()
            callback?.onFailed(null)
        }
    }

    /**
     * Follows the same history read, flag scan and request order as preLoadLocalPushNewsData, but
     * takes its flags from the passed configs. A null configs list sends only the fallback
     * request. Completion runs getLocalPushFromDb instead of a plain callback.
     */
    private suspend fun loadLocalPushHistory(
        pushType: Int,
        configs: List<PushConfig>?,
        callback: LocalPushCallback<News, PushConfig>?
    ) {
        val history = ArrayList<PushResult>()
        var tempValue = ""
        try {
            try {
                val cacheSize = try {
                    MMKV.defaultMMKV().decodeInt("key_local_news_push_show_history_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                for (i in 0 until cacheSize) {
                    tempValue = try {
                        MMKV.defaultMMKV().decodeString("key_local_news_push_show_history$i") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(tempValue)) {
                        history.add(GsonProvider.getGson().fromJson(tempValue, object : TypeToken<PushResult>() {}.type))
                    }
                }
            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                FirebaseCrashlytics.getInstance().setCustomKey("Data", "MMKV getArray key key_local_news_push_show_history, tempValue $tempValue, class ${PushResult::class}")
                FirebaseCrashlytics.getInstance().recordException(e)

                val mmkv = MMKV.defaultMMKV()
                val cacheSize = try{
                    MMKV.defaultMMKV().decodeInt("key_local_news_push_show_history_array_index")
                }catch(e: Exception) {
                    e.toString()
                    0
                }
                for (i in 0 until cacheSize) {
                    mmkv.removeValueForKey("key_local_news_push_show_history$i")
                }
                mmkv.removeValueForKey("key_local_news_push_show_history_array_index")
            }
        } catch (e: Exception) {
            e.toString()
        }

        // the19Historylt covers codes 15, 16 and 17; the other two flags follow codes 9 and 12.
        var the19Historylt = false
        var the9Historylt = false
        var the12Historylt = false
        configs?.let {
            for (push in it) {
                if (push.pushType == "15" && isPushTimeValid(push)) {
                    the19Historylt = true
                }
                if (push.pushType == "16" && isPushTimeValid(push)) {
                    the19Historylt = true
                }
                if (push.pushType == "17" && isPushTimeValid(push)) {
                    the19Historylt = true
                }
                if (push.pushType == "9" && isPushTimeValid(push)) {
                    the9Historylt = true
                }
                if (push.pushType == "12" && isPushTimeValid(push)) {
                    the12Historylt = true
                }
            }
        }
        val transparentFlow = if (the19Historylt) UserApiHolder.flowResp { fetchMediaNewsPushRx(hashMapOf<String, Any>("show_list" to history)) } else null
        val globalFlow = if (the9Historylt) UserApiHolder.flowResp { fetchEditNewsPushRx(hashMapOf<String, Any>("show_list" to history)) } else null
        val dailyFlow = if (the12Historylt) UserApiHolder.flowResp { ShowListRequestLambda(history)(this) } else null
        val normalFlow = UserApiHolder.flowResp { ShowListFallbackLambda(history)(this) }
        flow {
            emit(
                listOfNotNull(
                    transparentFlow?.first(),
                    globalFlow?.first(),
                    dailyFlow?.first(),
                    normalFlow.first()
                )
            )
        }.collect { results ->
            results.forEachIndexed { index, result -> result.data?.let { RetryFetchTimeSaver(index, this).invoke(it) } }
            // Selection starts inside the collect, so it runs only after every request has
            // returned and its results have been passed on.
            getLocalPushFromDb(pushType, configs ?: emptyList(), callback)
        }
    }

    /**
     * Fetched 59 minutes ago (3,540,000 ms) with rows present, the news is read locally; at
     * exactly 60 minutes the check fails and a fetch starts from the stored resident token.
     */
    suspend fun getResidentNews(callback: LoadCallback<News>?) {
        val residentData = repository.getResidentNews()
        val now = System.currentTimeMillis()
        val lastFetchedTime = try{ MMKV.defaultMMKV().decodeLong("last_resident_push_data_fetch_time")}catch(e:Exception){e.toString(); 0L}
        // Throttle: if less than one hour (3600000ms) has passed since last fetch and we have data, use local resources.
        if (now - lastFetchedTime < 3600000L && !residentData.isNullOrEmpty()) {
            getResidentPushNewsFromDb(callback)
        } else {
            token = try{ MMKV.defaultMMKV().decodeString("key_resident_push_token") ?: ""}catch(e:Exception){e.toString(); ""}
            val request = PushReq(1, token)
            getResidentNewsData(request, callback)
        }
    }

    /**
     * Fetches one resident page. It stores the returned token in memory and in MMKV, then replaces
     * the resident rows with the unblocked items. When nothing was inserted and the response
     * carried a non-empty token, the request repeats with that token. When something was inserted,
     * the fetch time is stamped and one news is served from the database.
     */
    private suspend fun getResidentNewsData(request: PushReq, callback: LoadCallback<News>?) {
        val result = UserApiHolder.request { ResidentNewsCoroutine(request)(this) }
        val api = result.data
        if (result.error != null || api == null) {
            callback?.onFailed()
            return
        }
        val response = api.data ?: return
        var resultData = 0
        val nextToken = response.token
        token = nextToken
        try {
            MMKV.defaultMMKV().encode("key_resident_push_token", nextToken)
        } catch (e: Exception) {
            e.toString()
        }
        // Blocked items are dropped first. The old resident rows are cleared only when at least
        // one item survives, so a page where every item is blocked keeps the old rows.
        response.list?.let { newsList ->
            val newPushList = newsList.filter { !NewsFilter.isBlocked(it) }
            if (newPushList.isNotEmpty()) {
                repository.clearResidentPushNews()
                resultData = repository.insertPushNews(
                    1,
                    newPushList
                )
            }
        }
        // A zero from insertPushNews, or a list that is null or has no unblocked items, leads
        // here.
        if (resultData == 0) {
            // 没有更新数据，查看token是否下发
            if (response.token.isNotEmpty()) {
                request.token = token
                getResidentNewsData(request, callback)
            } else {
                callback?.onFailed()
            }
        } else {
            // The fetch time is stamped only after an insert, so the one-hour window in
            // getResidentNews counts from the last successful refill.
            val now = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("last_resident_push_data_fetch_time", now)
            } catch (e: Exception) {
                e.toString()
            }
            getResidentPushNewsFromDb(callback)
        }
    }

    /**
     * Hands out the first unshown resident news, recording it as shown before the callback. When
     * it was the only unshown one left, getResidentNewsDataOnly refills the rows after the
     * callback has fired, and this suspend call waits for that refill.
     */
    private suspend fun getResidentPushNewsFromDb(callback: LoadCallback<News>?) {
        val residentData = repository.getUnshownResidentNews()
        if (residentData.isNullOrEmpty()) {
            callback?.onFailed()
            return
        }
        val selectedNews = residentData.firstOrNull() ?: return
        repository.recordPushShown(selectedNews.newsId)
        callback?.onSuccess(selectedNews)
        if (residentData.size == 1) {
            getResidentNewsDataOnly()
        }
    }

    /**
     * Runs the same fetch, filter, replace and token steps as getResidentNewsData, but reports to
     * no callback and serves no news; request errors end the method without any signal.
     */
    private suspend fun getResidentNewsDataOnly() {
        token = try {
            MMKV.defaultMMKV().decodeString("key_resident_push_token") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }

        val request = PushReq(1, token)
        val result = UserApiHolder.request { ResidentNewsOnlyCoroutine(request)(this) }
        val getResidentNews = result.data
        if (result.error != null || getResidentNews == null) {
            return
        }
        val residentPushToken = getResidentNews.data ?: return
        var resultData = 0
        val finalToken = residentPushToken.token
        token = finalToken
        try {
            MMKV.defaultMMKV().encode("key_resident_push_token", finalToken)
        } catch (e: Exception) {
            e.toString()
        }
        residentPushToken.list?.let { newsList ->
            val filteredList = newsList.filter { !NewsFilter.isBlocked(it) }
            if (filteredList.isNotEmpty()) {
                repository.clearResidentPushNews()
                resultData = repository.insertPushNews(
                    1,
                    filteredList
                )
            }
        }
        // With nothing inserted, the request repeats as long as the response returns a non-empty
        // token.
        if (resultData == 0) {
            val currentToken = residentPushToken.token
            if (!currentToken.isNullOrEmpty()) {
                request.token = token
                getResidentNewsDataOnly()
            }
        } else {
            val now = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("last_resident_push_data_fetch_time", now)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Requests top news and lets PopNewsManager pick one from the list under the top_hot and top
     * labels. The pick is saved and recorded as shown before onSuccess.
     */
    suspend fun getRetainHotTopNews(callback: LoadCallback<News>) {
        val result = UserApiHolder.request { RetainHotTopNewsCoroutine()(this) }
        val getTopNews = result.data
        if (result.error != null || getTopNews == null) {
            callback.onFailed()
            return
        }
        val newsList = getTopNews.data?.list
        val selectedNews = PopNewsManager.getPopRecommendNews(newsList, "top_hot", "top") ?: return
        repository.updateNews(selectedNews)
        repository.recordPushShown(selectedNews.newsId)
        callback.onSuccess(selectedNews)
    }

    /** The news related to the one just read (or to none), picked by RetainRelateNewsCoroutine. */
    suspend fun getRetainRelateNews(newsId: Long?, loadCallback: LoadCallback<News>) {
        // A null newsId is sent as 0.
        val params = hashMapOf<String, Any>("news_id" to (newsId ?: 0L))
        // The lambda argument reports failure through loadCallback. RetainRelateNewsCoroutine is
        // built with this instance and the callback.
        UserApiHolder.sendFlow(
            UserApiHolder.flowResp { fetchRelatedNewsV3Rx(params) },
            FlowOptions(false, null),
            { loadCallback.onFailed() },
            RetainRelateNewsCoroutine(this, loadCallback)
        )
    }

    /**
     * True when there are no local push rows, or when the pull interval has passed since
     * last_normal_push_data_fetch_time. The interval comes from pushNewsPullInterval in minutes,
     * defaulting to 60. With 60 the threshold is 3,600,000 ms, so a fetch 50 minutes ago with 5
     * rows gives false.
     */
    private fun shouldPullNormalNews(
        newsCount: Int
    ): Boolean {
        val lastFetchedTime = try{MMKV.defaultMMKV().decodeLong("last_normal_push_data_fetch_time")}catch(e:Exception){e.toString(); 0L}
        val elapsed = System.currentTimeMillis() - lastFetchedTime
        // The config is parsed only while NewsApplication.cachedAdSwitch is -1; after that the
        // cached minute count is used without rereading.
        if (NewsApplication.cachedAdSwitch == -1) {
            val config: AppConfig? = try {
                var json = ""
                try {
                    val stored = MMKV.defaultMMKV().decodeString("key_app_config")
                    if (stored != null) {
                        json = stored
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                GsonProvider.getGson().fromJson(json, AppConfig::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            NewsApplication.cachedAdSwitch = config?.pushNewsPullInterval ?: 60
        }
        return (elapsed >= NewsApplication.cachedAdSwitch * 60000 || newsCount == 0)
    }

    companion object {
        /**
         * The shared instance used by clearPushCacheFor; its token field is the one the resident
         * methods update when called on it.
         */
        val instance = PushDataSource()

        /** A news the user acted on (liked) leaves the push lists still to show, so it is not pushed to them again. */
        suspend fun clearPushCacheFor(newsId: Long) {
            // Deletes the id from both the local push table and the resident push table of the
            // shared instance's database.
            instance.repository.newsDb.localPushDao().deleteById(newsId)
            instance.repository.newsDb.residentPushDao().deleteById(newsId)
        }

        private val retryQueue = CopyOnWriteArrayList<Any>()
    }
}
