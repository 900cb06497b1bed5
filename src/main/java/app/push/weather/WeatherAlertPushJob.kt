package app.push.weather

import android.app.PendingIntent
import android.os.Build
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import api.UserSession
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.NotificationChannelHelper
import app.news.util.PushPrefStore
import app.news.util.ThemeColorHelper
import app.news.util.dipToPx
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.weather.data.WeatherAlert
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.random.Random
import language.LanguageHelper
import location.CityLocator
import push.PushFailCode
import text.holder.WeatherAlertRepository

/**
 * Posts at most one extreme-weather notification per distinct alert, and returns true only once it
 * has been posted.
 */
class WeatherAlertPushJob(private val state: PushPresentWeather) {
    suspend fun run(): Boolean {
        try {
            // Zero means unset. It is replaced by a random value from 5 to 6 hours in milliseconds
            // (18,000,000 to 21,599,999) before being passed to loadWeatherAlert.
            if (state.lastPushTime == 0L) {
                state.lastPushTime = Random.nextLong(5 * 3600_000L, 6 * 3600_000L)
            }

            val dayKey = WeatherAlertRepository.getDayKey()
            val alert = WeatherAlertRepository.loadWeatherAlert(state.lastPushTime)
            // The day key is read again after loading. Resetting to zero makes the next run draw a
            // fresh random value for the new day.
            if (dayKey != WeatherAlertRepository.getDayKey()) {
                // A new day started while loading
                state.lastPushTime = 0L
            }
            if (alert == null) {
                return false
            }
            // A missing, unreadable or unparsable stored alert becomes null, so the new alert is
            // treated as never shown.
            val lastAlert = try {
                GsonProvider.gson().fromJson(
                    try {
                        MMKV.defaultMMKV().decodeString("key_last_weather_alert_push_show") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }, WeatherAlert::class.java
                )
            } catch (e: Exception) {
                e.toString()
                null
            }
            // Alerts with the same md5 as the last one shown are not posted again.
            if (lastAlert != null && lastAlert.md5 == alert.md5) {
                return false
            }
            PushFailCode.reportOnce()
            // The show time and alert are saved before the notification is built. If a later step
            // throws, run returns false but the alert already counts as shown.
            withContext(Dispatchers.Main) {
                PushPrefStore.putLong(
                    "last_weather_push_show_time", System.currentTimeMillis()
                )
                PushPrefStore.putObject("key_last_weather_alert_push_show", alert)

                val notificationManagerCompat =
                    NotificationManagerCompat.from(NewsApplication.INSTANCE)
                val pushId = 10006
                val pushChannel = "extreme_weather_push"
                val pushRemark = "Extreme Weather Push"

                // Cancelling the same id first makes the notify below post it again rather than
                // update an existing entry.
                notificationManagerCompat.cancel(pushId)
                val context = NewsApplication.INSTANCE

                val city = CityLocator.getCurrentCity()
                // Falls back to "US" when no country is stored or reading it throws.
                val countryCode = (try {
                    MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }).ifEmpty { "US" }

                val smallContentView = RemoteViews(
                    NewsApplication.INSTANCE.packageName,
                    R.layout.layout_weather_extreme_notification_64
                )
                smallContentView.setTextViewText(R.id.tv_weather_detail, alert.desc)
                smallContentView.setTextViewText(R.id.tv_city, "$city, $countryCode")

                if (LanguageHelper.getUserLanguage() == "jp" || LanguageHelper.getUserLanguage() == "kr" || LanguageHelper.getUserLanguage() == "in" || LanguageHelper.getUserLanguage() == "hi") {//仅日本／韩国／印度改
                    // Sizes are given in pixels from dipToPx, so no further unit scaling applies.
                    smallContentView.setTextViewTextSize(
                        R.id.tv_weather_detail, TypedValue.COMPLEX_UNIT_PX, 15.dipToPx().toFloat()
                    )
                    smallContentView.setTextViewTextSize(
                        R.id.tv_city, TypedValue.COMPLEX_UNIT_PX, 12.dipToPx().toFloat()
                    )
                }

                val bigContentView = RemoteViews(
                    NewsApplication.INSTANCE.packageName,
                    R.layout.layout_weather_extreme_notification_77
                )
                bigContentView.setTextViewText(R.id.tv_weather_detail, alert.desc)
                bigContentView.setTextViewText(R.id.tv_city, "$city, $countryCode")

                // From Android 12 the 48 layout serves as both heads-up and collapsed view. Below
                // that it stays null and the 64 layout is used.
                val wrapSmallContentView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val headsUpContentView = RemoteViews(
                        NewsApplication.INSTANCE.packageName,
                        R.layout.layout_weather_extreme_notification_48
                    )
                    headsUpContentView.setTextViewText(R.id.tv_weather_detail, alert.desc)
                    headsUpContentView.setTextViewText(R.id.tv_city, "$city, $countryCode")

                    if (LanguageHelper.getUserLanguage() == "jp" || LanguageHelper.getUserLanguage() == "kr" || LanguageHelper.getUserLanguage() == "in" || LanguageHelper.getUserLanguage() == "hi") {
                        headsUpContentView.setTextViewTextSize(
                            R.id.tv_weather_detail,
                            TypedValue.COMPLEX_UNIT_PX,
                            12.dipToPx().toFloat()
                        )
                        headsUpContentView.setTextViewTextSize(
                            R.id.tv_city, TypedValue.COMPLEX_UNIT_PX, 10.dipToPx().toFloat()
                        )
                    }

                    headsUpContentView

                } else null

                val isDarkMode = ThemeColorHelper.isDarkMode()
                if (isDarkMode) {
                    smallContentView.setTextColor(
                        R.id.tv_weather_detail,
                        with(ThemeColorHelper.getColors(context)) {
                            textColor
                        },
                    )
                }

                // On Android 8 and later a notification posted to a channel that does not exist is
                // not shown, so the channel is created before notify.
                NotificationChannelHelper.createChannel(
                    context,
                    pushChannel,
                    pushRemark,
                    NotificationManagerCompat.IMPORTANCE_HIGH,
                    UserSession.getUser()?.isMute ?: false
                )

                val notification =
                    NotificationCompat.Builder(NewsApplication.INSTANCE, pushChannel).apply {
                        setSmallIcon(R.drawable.ic_notice)
                        setColor(context.getColor(R.color.c5))

                        if (NotificationChannelHelper.isChannelEnabled()) {
                            setSilent(true)
                        }

                        setAutoCancel(true)
                        setDefaults(NotificationCompat.DEFAULT_ALL)
                        // The group key uses the current time, so each post forms its own group
                        // and is not bundled with earlier ones.
                        setGroup("push_${System.currentTimeMillis()}")

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && wrapSmallContentView != null) {
                            setCustomHeadsUpContentView(wrapSmallContentView)
                            setCustomContentView(wrapSmallContentView)
                            setCustomBigContentView(bigContentView)
                        } else {
                            setCustomContentView(smallContentView)
                            setCustomBigContentView(bigContentView)
                        }


                        setContentText(alert.desc)

                        val intent =
                            MainActivity.createLocalPushIntent(10005, 6, null, 0, 0, "BadWeather_Local")

                        // Apps targeting Android 12 must state mutability for a PendingIntent,
                        // otherwise creating it throws.
                        val flags =
                            PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                        // If creating it fails, the notification is still posted, just with no tap
                        // action.
                        val pendingIntent = runCatching {
                            PendingIntent.getActivity(
                                context, 30006, intent, flags
                            )
                        }.getOrElse {
                            it.printStackTrace()
                            null
                        }

                        setContentIntent(pendingIntent)
                    }.build()

                PushFailCode.reportOnce()
                notificationManagerCompat.notify(pushId, notification)

                // Seconds since midnight: 82800 is 23:00 and 25200 is 07:00.
                val seconds = DateUtils.getSecondsOfDay()
                // Nothing more between 23:00 and 07:00
                if ((82800L <= seconds && seconds < 86400L) || (0L <= seconds && seconds < 25200L)) {
                } else {
                    if (DeviceUtils.isNotificationEnabled(NewsApplication.INSTANCE)) {
                        DeviceUtils.requestPermission(NewsApplication.INSTANCE)
                    }
                }

                Analytics.track("Sum_Push_Show")
                CoreBusinessEvent.onShowEvent("BadWeather_Local")


            }
            // Any Throwable from loading, parsing or posting ends in false.
            return true
        } catch (e: Throwable) {
            return false
        }
    }
}
