/*
 * Persists and reports that a push was shown, then runs follow-up work driven by the push config.
 * record writes the show time and dash-formatted date to MMKV, under morning-paper keys for type 1
 * or hot-news keys otherwise, then logs the show event, empties one news cache list, and
 * optionally preloads ads or wakes the screen. The whole body sits in runCatching, so an exception
 * in any step skips the steps after it without reaching the caller.
 */
package app.push.notify

import app.ad.AdHelper
import app.news.util.Analytics
import app.news.util.DateUtils as DateUtil
import app.news.util.DeviceUtils
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.tencent.mmkv.MMKV

/**
 * Records a shown push: saves its show time and date, logs the show event,
 * clears the matching news cache and may preload ads or light the screen.
 */
object PushShowRecorder {

    suspend fun record(
        type: Int,
        now: Long,
        noticeType: String,
        pushConfig: PushConfig
    ) {
        runCatching {
            when (type) {
                1 -> {
                    // Each MMKV write has its own catch, so a failed time write does not stop the
                    // date write or the steps that follow.
                    try {
                        MMKV.defaultMMKV().encode("last_morning_paper_push_show_time", now)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    val date = DateUtil.formatDateDash(now)
                    try {
                        MMKV.defaultMMKV().encode("last_morning_paper_show_date", date)
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
                else -> {
                    try {
                        MMKV.defaultMMKV().encode("last_hot_news_push_show_time", now)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    val date = DateUtil.formatDateDash(now)
                    try {
                        MMKV.defaultMMKV().encode("last_hot_news_push_show_date", date)
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
            }

            Analytics.recordPushShow("Sum_Push_Show")
            CoreBusinessEvent.onShowEvent(noticeType, pushConfig.pushType)

            // The cache choice splits differently from the key choice above: type 2 clears the
            // night cache, while type 1 and every other value clear the morning cache.
            when (type) {
                2 -> {
                    PushPrefStore.putArray("night_news_cache", emptyList<Long>())
                }
                else -> {
                    PushPrefStore.putArray("morning_news_cache", emptyList<Long>())
                }
            }

            // Pre-load ads when the config asks for it
            if (pushConfig.preLoadAds == 1) {
                AdHelper.loadAdsWithoutPreload()
            }

            // Wake the screen if the config asks for it and the screen is off
            if (DeviceUtils.isScreenOff(NewsApplication.getApplication()) && pushConfig.lightScreen == 1) {
                DeviceUtils.wakeScreen(NewsApplication.getApplication())
            }
        }.onFailure {
            it.toString()
        }
    }
}
