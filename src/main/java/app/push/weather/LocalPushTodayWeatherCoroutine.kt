/*
 * Posts the today-weather notification under id 10005 and hands the building of the notification
 * itself to NotificationFactory.buildWeatherNotification(), along with the caller's event name. It
 * then records show timestamps and the config, optionally loads ads, wakes the screen and logs
 * analytics. Everything runs inside one runCatching. Any exception, even one thrown after the
 * notification is posted, skips the remaining steps and goes to a throttled crash report.
 */
package app.push.weather

import androidx.core.app.NotificationManagerCompat
import app.ad.AdHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.weather.data.WeatherInfo
import java.util.Random
import notification.NotificationFactory
import push.PushFailCode
import app.news.util.Analytics
import app.news.util.CrashLogger
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import app.news.util.ReportExceptionAction

class LocalPushTodayWeatherCoroutine(
    private val info: WeatherInfo,
    private val list: ArrayList<WeatherInfo>,
    private val config: PushConfig,
    private val funEvent: String,
) {

    fun execute() {
        runCatching {
            PushPresentWeather.run {
                PushPrefStore.put("key_last_weather_push_show", info)
                val notificationManager = NotificationManagerCompat.from(NewsApplication.INSTANCE)
                // Cancelled before the build, so an exception while building leaves no
                // notification under 10005.
                notificationManager.cancel(10005)
                val notification = NotificationFactory.buildWeatherNotification(
                    NewsApplication.INSTANCE,
                    info,
                    list,
                    config,
                    funEvent,
                )
                PushFailCode.clear()
                notificationManager.notify(10005, notification)
                val lastPushShowTime = System.currentTimeMillis()
                // This date key is separate from the last_future_weather_push_show_date key of the
                // future-weather push.
                PushPrefStore.putString(
                    "last_weather_push_show_date",
                    DateUtils.formatDateDash(lastPushShowTime)
                )
                DateUtils.formatDateTime(lastPushShowTime)
                PushPrefStore.putLong(
                    "last_normal_push_show_time",
                    lastPushShowTime,
                )
                PushPrefStore.put("key_daily_paper_config", config)

                when (config.getScreenStatus()) {
                    3 -> {
                        DateUtils.formatDateTime(lastPushShowTime)
                        PushPrefStore.putLong(
                            "last_bright_screen_push_show_time",
                            lastPushShowTime
                        )
                    }

                    4 -> {
                        DateUtils.formatDateTime(lastPushShowTime)
                        PushPrefStore.putLong(
                            "last_unlock_push_show_time",
                            lastPushShowTime
                        )
                    }

                    else -> {

                    }
                }
                if (config.getPreLoadAds() == 1) {
                    AdHelper.loadAdsWithoutPreload()
                }
                if (DeviceUtils.isScreenOff(NewsApplication.INSTANCE) && config.getLightScreen() == 1) {
                    DeviceUtils.wakeUpScreen(NewsApplication.INSTANCE)
                }
                Analytics.tracker.logEvent("Sum_Push_Show")
                // funEvent is the same label handed to the notification builder above.
                CoreBusinessEvent.onShowEvent(funEvent, config.getPushType())
            }
        }.onFailure {
            // At most one exception per second is reported directly. If the last report was more
            // than 1000 ms ago, it is sent now and the time is updated. Otherwise
            // ReportExceptionAction runs after Random().nextInt(50) * 10 ms, a multiple of 10 from
            // 0 to 490; for example, a draw of 23 gives 230 ms.
            if (System.currentTimeMillis() - CrashLogger.lastReportTime > 1000) {
                CrashLogger.lastReportTime = System.currentTimeMillis()
                FirebaseCrashlytics.getInstance().recordException(it)
            } else {
                NewsCoroutines.runAfterDelay(Random().nextInt(50) * 10, ReportExceptionAction(it))
            }
        }
    }

}
