/*
 * Tracks the app's foreground and background transitions. It accumulates session time, task time,
 * session counts and per-news reading statistics in key-value storage, and reports them to the
 * server and to analytics. The owner calls updateSessionForeground when the app comes to the front
 * and updateSessionBackground when it leaves; the foreground call stamps the start times that the
 * background call later subtracts from. recordReadNews appends reading history, keywords and
 * categories, and reportReadNews flushes them; both run under one shared mutex so a flush never
 * interleaves with an append. Task time is kept separately in companion state and persisted under
 * MMKV_FOREGROUND_DURATION.
 */
package com.telrenia.android.localnews.model

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import api.UserApiHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.event.PermissionStatusEvent
import com.telrenia.android.localnews.network.req.NewsReportReq
import com.tencent.mmkv.MMKV
import app.session.RemoteConfigs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.task2.TaskEvent
import app.task2.updateTaskItem
import app.analytics.ServerTimeInterceptor
import app.news.util.Analytics
import app.news.util.PushPrefStore as CloudPrefs
import app.news.util.DateUtils
import app.news.util.NewsCoroutines
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so the single instance comes only from the lazy companion property.
 */
class NewsSession private constructor() {

    var hotWordNewsRequested = false
    var id: Long = 0
    /**
     * Wall-clock start of the current foreground stretch, set in updateSessionForeground and
     * subtracted in updateSessionBackground.
     */
    private var foregroundTime: Long = 0

    /**
     * Reset to zero on every foreground and background transition.
     */
    var showNewDedicateTime = 0

    companion object {
        val instance: NewsSession by lazy { NewsSession() }
        /**
         * Guards the read-modify-write of the session_read_news, session_keyword and
         * session_category lists across the IO coroutines launched by recordReadNews and
         * reportReadNews.
         */
        private val readNewsMutex = Mutex()
        private const val MMKV_LAST_SDK_SESSION_ID = "mmkv_last_sdk_session_id"
        private const val MMKV_SDK_SESSION_COUNT = "mmkv_sdk_session_count"
        const val MMKV_FOREGROUND_DURATION = "mmkv_foreground_duration"
        // task与session独立计算时长，mTaskForegroundTime仅用于task计算
        private var mTaskForegroundTime: Long = 0L
        /**
         * Adds the time since the task timer started to the persisted total, restarts the timer
         * and reports the new total. Example: 120000 ms stored plus 30000 ms elapsed stores and
         * reports 150000. Nothing happens while the timer is still 0, that is, before the first
         * updateTaskForegroundTime.
         */
        fun resetTaskForegroundTime() {
            val currentTime = System.currentTimeMillis()
            if (mTaskForegroundTime > 0) {
                DateUtils.formatIsoDateTime(mTaskForegroundTime)
                DateUtils.formatIsoDateTime(currentTime)
                val duration = currentTime - mTaskForegroundTime
                // The timer restarts before the sign check, so a negative interval from a clock
                // change is dropped but the next interval still starts now.
                mTaskForegroundTime = System.currentTimeMillis()
                DateUtils.formatIsoDateTime(mTaskForegroundTime)
                if (duration >= 0) {
                    // A failed read counts as 0, so the sum restarts from this interval alone.
                    val mmkvDuration = try {
                        MMKV.defaultMMKV().decodeLong(MMKV_FOREGROUND_DURATION)
                    } catch (e: Exception) {
                        e.toString()
                        0L
                    }
                    val currentDuration = mmkvDuration + duration
                    try {
                        MMKV.defaultMMKV().encode(MMKV_FOREGROUND_DURATION, currentDuration)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    // The value reported is the running total, not this interval.
                    if (currentDuration != 0L) {
                        updateTaskItem(TaskEvent.ALIVE, currentDuration)
                    }
                }
            }
        }

        /**
         * Starts the task timer; resetTaskForegroundTime does nothing until this has run once.
         */
        fun updateTaskForegroundTime() {
            mTaskForegroundTime = System.currentTimeMillis()
            DateUtils.formatIsoDateTime(mTaskForegroundTime)
        }
    }

    /**
     * Counts how often the server-time-based session id changes between calls, but only within the
     * first 90 days after first open.
     */
    fun googleAdSessionStartEvent(activity: Activity) {
        val lastSessionId = CloudPrefs.getLong(MMKV_LAST_SDK_SESSION_ID, 0L)
        val sessionID = ServerTimeInterceptor.getServerTimeMillis()
        val currentTimeMillis = System.currentTimeMillis()
        val firstOpenAppTime = CloudPrefs.getLong("first_open_app_time", 0)

        // Together the three branches make this true exactly when fewer than 90 days have passed
        // since first open. With first_open_app_time missing (0), the difference is the whole
        // epoch time, so it stays false.
        var lastSessionTime = false
        if (currentTimeMillis - firstOpenAppTime < TimeUnit.DAYS.toMillis(30)) {
            lastSessionTime = true
        } else if (currentTimeMillis - firstOpenAppTime < TimeUnit.DAYS.toMillis(60)) {
            lastSessionTime = true
        } else if (currentTimeMillis - firstOpenAppTime < TimeUnit.DAYS.toMillis(90)) {
            lastSessionTime = true
        }

        // The first call ever (stored id 0) only records the id, and a repeated id counts nothing.
        if (sessionID != lastSessionId && lastSessionId != 0L) {
            if (lastSessionTime) {
                CloudPrefs.putInt(MMKV_SDK_SESSION_COUNT, CloudPrefs.getInt(MMKV_SDK_SESSION_COUNT, 0) + 1)
            }
        }
        CloudPrefs.putLong(MMKV_LAST_SDK_SESSION_ID, sessionID)
    }

    /**
     * Null news is ignored; otherwise the work runs on an IO coroutine, so the caller returns
     * before anything is stored.
     */
    fun recordReadNews(news: News?, publishTime: Long) {
        if (news == null) return
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            readNewsMutex.withLock {
            val newsId = news.newsId

            // 阅读历史
            val list = CloudPrefs.getArray<SessionReadNews>("session_read_news")
            // An existing entry for this newsId gets its count raised and its readTime set to the
            // current time in seconds. Otherwise a new entry with count 1 and publishTime is
            // appended. Only the first matching entry is touched.
            if (list.isNotEmpty()) {
                val sameNewsList = list.filter { (it.newsId == newsId) }
                if (sameNewsList.isEmpty()) {
                    val readNews = SessionReadNews(newsId, 1, publishTime)
                    list.add(readNews)
                    readNews.toString()
                } else {
                    val readNews = sameNewsList[0]
                    readNews.count++
                    sameNewsList[0].readTime = System.currentTimeMillis() / 1000
                    sameNewsList[0].toString()
                }
                CloudPrefs.putArray("session_read_news", list)
            } else {
                val readNewsList = ArrayList<SessionReadNews>().apply {
                    add(SessionReadNews(newsId, 1, publishTime))
                }
                readNewsList[0].toString()
                CloudPrefs.putArray("session_read_news", readNewsList)
            }

            // These run inside the lock so the keyword and category lists cannot be flushed
            // mid-update either.
            recordKeywords(news)
            recordCategory(news)
            }
        }
        return
    }

    // 分类
    private fun recordCategory(news: News) {
        val categoryId = news.categoryId
        val list = CloudPrefs.getArray<CategoryReport>("session_category")
        val categoryList = list.toMutableList()
        val sameCategoryList = categoryList.filter { (it.categoryId == categoryId) }
        if (sameCategoryList.isNotEmpty()) {
            sameCategoryList[0].count++
            sameCategoryList[0].toString()
        } else {
            val categoryReport = CategoryReport(categoryId, 1)
            categoryList.add(categoryReport)
            categoryReport.toString()
        }
        CloudPrefs.putArray("session_category", categoryList)

        return
    }

    // 关键词
    private fun recordKeywords(news: News) {
        val tags = news.tags
        if (TextUtils.isEmpty(tags)) return

        val list = CloudPrefs.getArray<KeywordReport>("session_keyword")
        val keywordsList = list.toMutableList()
        val tagArray = tags.trim().split(",").toMutableList()
        for (tag in tagArray) {
            // The comparison uses the trimmed tag, so " a" and "a" count as the same keyword.
            val sameTagList = keywordsList.filter { (it.keywords == tag.trim()) }
            if (sameTagList.isNotEmpty()) {
                sameTagList[0].count += 1
                sameTagList[0].toString()
            } else {
                if (!TextUtils.isEmpty(tag.trim())) {
                    val keywordReport = KeywordReport(tag.trim(), 1)
                    keywordReport.toString()
                    keywordsList.add(keywordReport)
                }
            }
        }

        CloudPrefs.putArray("session_keyword", keywordsList)

        return
    }

    /**
     * Flushes on an IO coroutine under the shared mutex. The reading history is sent whole and
     * then cleared, followed by the 10 keywords and 10 categories with the highest counts.
     */
    private fun reportReadNews() {
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            readNewsMutex.withLock {
            val sessionReadNewsList = CloudPrefs.getArray<SessionReadNews>("session_read_news")
            if (sessionReadNewsList.isNotEmpty()) {
                if (sessionReadNewsList.isNotEmpty()) {
                    for (news in sessionReadNewsList) {
                        "$news"
                    }
                }
                if (sessionReadNewsList.isNotEmpty()) {
                    UserApiHolder.request {
                        reportNewsCount(
                            NewsReportReq(sessionReadNewsList)
                        )
                    }
                    CloudPrefs.putArray("session_read_news", ArrayList<SessionReadNews>())
                }
            }

            // Only the 10 highest counts are sent, yet both stored lists are cleared afterwards,
            // so lower-ranked entries are dropped.
            val keywordsList = CloudPrefs.getArray<KeywordReport>("session_keyword").sortedByDescending {
                it.count
            }.take(10)

            val categoryList = CloudPrefs.getArray<CategoryReport>("session_category").sortedByDescending {
                it.count
            }.take(10)
            // Preferences are sent when either list has entries, and both lists are cleared
            // together.
            if (keywordsList.isNotEmpty() || categoryList.isNotEmpty()) {
                keywordsList.toString()
                categoryList.toString()
                UserApiHolder.request {
                    updateNewsPreferences(
                        KeywordCategoryReport(
                            keywordsList, categoryList
                        )
                    )
                }
                CloudPrefs.putArray("session_keyword", ArrayList<KeywordReport>())
                CloudPrefs.putArray("session_category", ArrayList<CategoryReport>())
            }
            }
        }
    }

    /**
     * When the remote config enables it, logs one Sum_LoadPicture event per collected image-load
     * record and then empties the shared list; when it is disabled, the list is left as is.
     */
    private fun updateSunLoadPictureEvent() {
        // Sum_LoadPicture
        if (RemoteConfigs.isLoadPictureDataEnabled()) {
            val imageLoadEventList = NewsApplication.imageLoadBeans
            for (eventBean in imageLoadEventList) {
                eventBean.toString()
                val eventName = "Sum_LoadPicture"
                val loadTime = eventBean.loadTime
                val loadStatus = eventBean.loadStatus
                val picType = eventBean.pictureType
                val count = eventBean.count
                Analytics.logEventWithParams(
                    eventName,
                    "Picture", picType,
                    "Sum", count.toString(),
                    "Success", if (loadStatus) "1" else "0",
                    "Type", loadTime,
                    "NetworkType", eventBean.netType,
                    "CityName", eventBean.currentCity
                )
            }
            NewsApplication.imageLoadBeans.clear()
        }
    }

    /**
     * Called when the app leaves the foreground. It flushes reading data and image events, adds
     * this foreground stretch to the stored session time, closes the task interval and logs
     * early-use milestones.
     */
    fun updateSessionBackground() {
        showNewDedicateTime = 0
        // 阅读事件上报
       reportReadNews()
        updateSunLoadPictureEvent()

        PermissionStatusEvent.checkPermissonStatus()
        val currentTimeMillis = System.currentTimeMillis()
        // Stored so that the next updateSessionForeground can tell whether more than 30 minutes
        // have passed.
        CloudPrefs.putLong("key_last_background_time", currentTimeMillis)
        val sessionTime = CloudPrefs.getLong("key_session_time", 0L)
        // Elapsed time since updateSessionForeground set foregroundTime.
        val duration = currentTimeMillis - foregroundTime
        resetTaskForegroundTime()
        val currentSessionTime = sessionTime + duration
        CloudPrefs.putLong("key_session_time", currentSessionTime)

        val firstOpenAppTime = CloudPrefs.getLong("first_open_app_time", 0L)
        // Milestones are logged only within 24 hours of first open. Example: 60,000 stored plus
        // 180,000 gives minutes 2..4, logging 0200 and 0400.
        if (currentTimeMillis - firstOpenAppTime < TimeUnit.HOURS.toMillis(24)) {
            val sessionTimeMinute = TimeUnit.MILLISECONDS.toMinutes(sessionTime)
            val currentSessionTimeMinute = TimeUnit.MILLISECONDS.toMinutes(currentSessionTime)
            for (minute in (sessionTimeMinute + 1)..currentSessionTimeMinute) {
                when (minute) {
                    2L -> {
                        Analytics.logEvent("News_Session_0200")
                    }

                    4L -> {
                        Analytics.logEvent("News_Session_0400")
                    }

                    6L -> {
                        Analytics.logEvent("News_Session_0600")
                    }

                    8L -> {
                        Analytics.logEvent("News_Session_0800")
                    }
                }
            }
        }

        // Without coarse location permission and after more than one install day, sets the
        // show_foryou_location_item flag to true; once it is set, it is not written again. A
        // failed read counts as false.
        val application = NewsApplication.INSTANCE
        val hasLocationPermission = ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!hasLocationPermission) {
            val days = DateUtils.getInstallDays()
            if (days > 1) {
                var hasData = false
                hasData = try {
                    MMKV.defaultMMKV().decodeBool("show_foryou_location_item", false)
                } catch (e: Exception) {
                    e.toString()
                    false
                }
                if (!hasData) {
                    try {
                        MMKV.defaultMMKV().encode("show_foryou_location_item", true)
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
            }
        }
    }

    /**
     * Called when the app comes to the front. It stamps both timers, reports the task total
     * carried over in storage, and flushes pending reading data and image events.
     */
    fun updateSessionForeground() {
        showNewDedicateTime = 0
        foregroundTime = System.currentTimeMillis()
        updateTaskForegroundTime()
        // 上报task时长
        val mmkvDuration = CloudPrefs.getLong(MMKV_FOREGROUND_DURATION, 0L)
        if (mmkvDuration != 0L) {
            updateTaskItem(TaskEvent.ALIVE, mmkvDuration)
        }

        // 阅读上报
        reportReadNews()
        updateSunLoadPictureEvent()

        val currentTimeMillis = System.currentTimeMillis()
        // A new session counts only if the last background was more than 30 minutes ago; with no
        // stored background time (0), the gap is large and the first launch counts. Example:
        // returning after 31 minutes raises key_session_times, while returning after 10 minutes
        // does not.
        if (currentTimeMillis - CloudPrefs.getLong("key_last_background_time", 0) > TimeUnit.MINUTES.toMillis(30)) {
            val sessionTimes = CloudPrefs.getLong("key_session_times", 0L) + 1
            CloudPrefs.putLong("key_session_times", sessionTimes)
            val firstOpenAppTime = CloudPrefs.getLong("first_open_app_time", 0L)
            // Session-count milestones 2 to 5 are logged only within 24 hours of first open, and
            // any other count logs nothing.
            if (currentTimeMillis - firstOpenAppTime < TimeUnit.HOURS.toMillis(24)) {
                when (sessionTimes) {
                    2L -> {
                        Analytics.logEvent("News_SessionTimes_0200")
                    }

                    3L -> {
                        Analytics.logEvent("News_SessionTimes_0300")
                    }

                    4L -> {
                        Analytics.logEvent("News_SessionTimes_0400")
                    }

                    5L -> {
                        Analytics.logEvent("News_SessionTimes_0500")
                    }
                }
            }
        }
    }
}
