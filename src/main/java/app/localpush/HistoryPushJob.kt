/*
 * Shows a history news notification and records what follows from it: show timestamps in
 * PushPrefStore, the stored config, analytics and show events, optional ad loading and screen
 * wake, and the pushed news in the repository. A null notification skips everything. Any failure
 * other than cancellation is logged and swallowed, so the steps after the failing one are skipped.
 */
package app.localpush

import android.annotation.SuppressLint
import android.app.Notification
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import app.ad.AdHelper
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.PushPrefStore
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import push.PushFailCode
import kotlin.coroutines.cancellation.CancellationException

class HistoryPushJob(
    private val notification: Notification?,
    private val pushConfig : PushConfig,
    private val compat: NotificationManagerCompat,
    private val pushTag : String,
    private val news : News,
) {

    @SuppressLint("MissingPermission")
    suspend fun execute() {
        notification ?: return
        try {
            PushFailCode.instance.reset()
            val currentTimeMillis = System.currentTimeMillis()
            PushPrefStore.putLong("last_normal_push_show_time", currentTimeMillis)
            // Screen-state timestamps are written only when useAc is 0; screenStatus 3 and 4 each
            // stamp their own key, and other values stamp nothing.
            if(pushConfig.useAc == 0){
                DateUtils.formatDateTime(currentTimeMillis)

                when(pushConfig.screenStatus){
                    3 -> {
                        DateUtils.formatDateTime(currentTimeMillis)
                        PushPrefStore.putLong("last_bright_screen_push_show_time", currentTimeMillis)
                    }

                    4 -> {
                        DateUtils.formatDateTime(currentTimeMillis)
                        PushPrefStore.putLong("last_unlock_push_show_time", currentTimeMillis)
                    }
                }
            }

            PushPrefStore.putObject("key_daily_paper_config", pushConfig)
            // The fixed id 10008 makes a later history push replace this one instead of stacking.
            compat.notify(10008,notification)
            PushPrefStore.putLong("key_last_push_history_today_time", currentTimeMillis)
            PushPrefStore.putString("key_last_push_history_today_date", DateUtils.formatDateDash(currentTimeMillis))

            //上报展示
            Analytics.tracker.track("Sum_Push_Show")
            // Resets the stored news local id to 0 once the push is shown.
            PushPrefStore.putLong("key_push_history_today_news_local_id", 0)
            CoreBusinessEvent.onShowEvent(pushTag, pushConfig.pushType )

            if (pushConfig.preLoadAds == 1) {
                AdHelper.loadAdsWithoutPreload()
            }
            val application = NewsApplication.INSTANCE
            // The screen is woken only when it is off and lightScreen is 1.
            if(DeviceUtils.isScreenOff(application) && pushConfig.lightScreen == 1){
                DeviceUtils.wakeScreen(application)
            }
            NewsRepository.instance.recordPushNews(news)
        } catch (e: Throwable) {
            // Rethrows cancellation so the calling coroutine still stops, since catching Throwable
            // would otherwise swallow it.
            if (e is CancellationException) throw e
            Log.e("HistoryPushJob", "history push failed", e)
        }
    }
}
