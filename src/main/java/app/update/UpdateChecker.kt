/*
 * Decides whether an update check may show a notice, using times stored in MMKV, and cancels the
 * update notification by its fixed id.
 */
package app.update

import androidx.core.app.NotificationManagerCompat

import app.news.util.DateUtils

import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.tencent.mmkv.MMKV

import kotlin.math.abs

object UpdateChecker {

    fun shouldCheckUpdate(): Boolean {
        val now = System.currentTimeMillis()
        val checkUpdateLastTimeShow = try {
            MMKV.defaultMMKV().decodeLong("last_check_update_time_show")
        } catch (e: Exception) {
            e.toString()
            0L
        }
        val diffShow = abs(now - checkUpdateLastTimeShow)
        val nowTime = DateUtils.formatIsoDateTime(now)
        val checkUpdateLastTime = try {
            MMKV.defaultMMKV().decodeString("last_check_update_time") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }
        val diffHoursShow = diffShow / 3600000
        // True only if the formatted current time differs from the stored check string, at least
        // 24 hours (86,400,000 ms) have passed since the stored show time, and appStarted is
        // false. A gap of 23 hours gives 82,800,000 ms and returns false.
        return nowTime != checkUpdateLastTime && diffShow >= 1000 * 60 * 60 * 24 && !AppLifecycleCallbacks.appStarted
    }

    fun cancelNotification() {
        try {
            val notificationManager = NotificationManagerCompat.from(NewsApplication.INSTANCE)
            notificationManager.cancel(10000)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}
