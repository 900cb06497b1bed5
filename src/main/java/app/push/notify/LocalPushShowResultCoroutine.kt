/*
 * Records that a local push was shown and starts the side effects that follow a show. The current
 * time is stored in MMKV, with an extra screen-state key for screen status 3 or 4. The news item
 * is then appended to a show history capped at 30 entries. After that it logs show analytics, may
 * start ad loading, and wakes a locked screen when the config asks for it.
 */
package app.push.notify

import android.text.TextUtils
import api.UserSession
import app.ad.AdHelper
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.PushPrefStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushResult
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.network.event.CoustomNewsPushEvent
import com.telrenia.android.localnews.network.event.MediaNewsEvent
import com.telrenia.android.localnews.network.event.NewsletterEvent
import com.tencent.mmkv.MMKV
import json.GsonProvider

class LocalPushShowResultCoroutine(
    private val config: PushConfig,
    private val task: PushNotifyTask,
    private val news: News,
    private val type: String,
) {
    operator fun invoke() {
        // One timestamp is used for every key written below, so all stamps from a single call
        // match.
        val showTime = System.currentTimeMillis()
        val showTimeText = DateUtils.formatDateTime(showTime)
        try {
            MMKV.defaultMMKV().encode("last_normal_push_show_time", showTime)
        } catch (e: Exception) {
            e.toString()
        }
        // Only statuses 3 and 4 get an extra timestamp under their own key. Any other status
        // records only the normal push time.
        when (config.screenStatus) {
            3 -> {
                val brightShowTimeText = DateUtils.formatDateTime(showTime)
                try {
                    MMKV.defaultMMKV().encode("last_bright_screen_push_show_time", showTime)
                } catch (e2: Exception) {
                    e2.toString()
                }
            }

            4 -> {
                val unlockShowTimeText = DateUtils.formatDateTime(showTime)
                try {
                    MMKV.defaultMMKV().encode("last_unlock_push_show_time", showTime)
                } catch (e3: Exception) {
                    e3.toString()
                }
            }
        }
        // Load the stored show history; if it cannot be read, report it and clear the stored entries
        val list = ArrayList<PushResult>()
        // Declared outside the try so that the failure report below can include the raw JSON that
        // failed to parse.
        var tempValue = ""
        try {
            val count = try {
                // The history is kept as one JSON string per indexed key plus a count key. If the
                // count cannot be read, it becomes 0, which loads an empty history.
                MMKV.defaultMMKV().decodeInt("key_local_news_push_show_history_array_index")
            } catch (e: Exception) {
                e.toString()
                0
            }
            for (i in 0 until count) {
                val key = "key_local_news_push_show_history$i"
                tempValue = try {
                    MMKV.defaultMMKV().decodeString(key) ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                // Missing or empty slots are skipped instead of parsed, so a gap in the indexed
                // keys does not abort the load.
                if (!TextUtils.isEmpty(tempValue)) {
                    val gson = GsonProvider.getGson()
                    list.add(gson.fromJson(tempValue, object : TypeToken<PushResult>() {}.type))
                }
            }
        } catch (e: Throwable) {
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "Data",
                    "MMKV getArray key key_local_news_push_show_history, tempValue " + tempValue + ", class " + PushResult::class
                )
                FirebaseCrashlytics.getInstance().recordException(e)
                val mmkv = MMKV.defaultMMKV()
                // The count is read again because the value above is scoped inside the failed try.
                val count = try {
                    MMKV.defaultMMKV().decodeInt("key_local_news_push_show_history_array_index")
                } catch (e2: Exception) {
                    e2.toString()
                    0
                }
                for (i in 0 until count) {
                    mmkv.removeValueForKey("key_local_news_push_show_history$i")
                }
                mmkv.removeValueForKey("key_local_news_push_show_history_array_index")
            } catch (e1: Exception) {
                e1.toString()
            }
        }
        val copyList = list.toMutableList()
        // With 29 stored, the new entry brings the size to 30. With 30 stored, the first (oldest)
        // entry is removed before appending, so the size stays at 30.
        if (copyList.size < 30) {
            copyList.add(PushResult(news.newsId.toString(), news.eventId))
        } else {
            copyList.removeFirst()
            copyList.add(PushResult(news.newsId.toString(), news.eventId))
        }
        PushPrefStore.putList("key_local_news_push_show_history", copyList)
        val pushType = news.pushType.toString()
        Analytics.logEvent("Sum_Push_Show")
        CoreBusinessEvent.onShowEvent(type, pushType)
        // Push types 15, 16 and 17 also get a media-news show event. Other types get only the
        // general events.
        when (pushType) {
            "15", "16", "17" -> MediaNewsEvent.onMediaNewsEvent("show", news)
        }
        NewsletterEvent.onShowEvent(news.newsId, news.resId, "local_push2")
        CoustomNewsPushEvent.onPushEvent("show", news.newsId.toString())
        // Ad loading is triggered only when preLoadAds is exactly 1.
        if (config.preLoadAds == 1) {
            AdHelper.loadAdsWithoutPreload()
        }
        // The screen is woken only if it is currently locked and lightScreen is 1.
        if (DeviceUtils.isScreenLocked(NewsApplication.getApplication())) {
            if (config.lightScreen == 1) {
                DeviceUtils.wakeUpScreen(NewsApplication.getApplication())
            }
        }
    }
}
