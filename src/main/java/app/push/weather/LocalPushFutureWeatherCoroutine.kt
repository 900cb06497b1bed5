/*
 * Builds and posts a weather forecast notification that pairs the current conditions in info with
 * the entries at list positions 1 to 4, then records when it was shown. execute() is the entry
 * point. It removes any earlier notification under id 10005 and asks buildNotification() for a new
 * one. Only if that returns non-null does it post it and write show timestamps, the config and
 * analytics events. buildNotification() fills three RemoteViews layouts, picks a channel from the
 * config and user settings, and assigns layouts to the collapsed, expanded and heads-up states by
 * API level.
 */
package app.push.weather

import android.app.KeyguardManager
import android.app.Notification
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.ad.AdHelper
import api.UserSession
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import location.CityLocator
import notification.LockScreenHelper
import notification.NotificationFactory
import push.PushFailCode
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.NotificationChannelHelper
import app.news.util.PushPrefStore
import app.news.util.ThemeColorHelper

/**
 * info drives the current-weather area and the notification title. list must hold at least five
 * entries, and index 0 is never read.
 */
class LocalPushFutureWeatherCoroutine(
    private val info: WeatherInfo,
    private val list: List<WeatherInfo>,
    private val config: PushConfig
) {

    fun execute() {
        PushPresentWeather.apply {
            // Stored before the build, so this value changes even when no notification ends up
            // being shown.
            PushPrefStore.put("key_last_weather_push_show", info)
            val notificationManager = NotificationManagerCompat.from(NewsApplication.INSTANCE)
            // Removes any notification already posted under 10005 before the new one is built, so
            // if the build yields null there is no weather notification under that id afterwards.
            notificationManager.cancel(10005)
            val notification =
                buildNotification(NewsApplication.INSTANCE) ?: return
            PushFailCode.clear()
            notificationManager.notify(10005, notification)
            // One timestamp, taken after posting, feeds every stored time below, so the date
            // string and the long values always describe the same moment.
            val lastPushShowTime = System.currentTimeMillis()
            PushPrefStore.put("key_daily_paper_config", config)
            // This date key is separate from the last_weather_push_show_date key that the
            // today-weather push writes.
            PushPrefStore.putString(
                "last_future_weather_push_show_date", DateUtils.formatDateDash(
                    lastPushShowTime
                )
            )
            DateUtils.formatDateTime(lastPushShowTime)
            PushPrefStore.putLong(
                "last_normal_push_show_time",
                lastPushShowTime
            )
            // Screen status 3 also records the bright-screen time and 4 the unlock time. Any other
            // value only updates last_normal_push_show_time above.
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
            // Ad loading is triggered only when the flag equals exactly 1.
            if (config.getPreLoadAds() == 1) {
                AdHelper.loadAdsWithoutPreload()
            }
            // The screen is woken only if it is currently off and the config asks for it, so a
            // push arriving on a lit screen does nothing here.
            if (DeviceUtils.isScreenOff(NewsApplication.INSTANCE) && config.getLightScreen() == 1) {
                DeviceUtils.wakeUpScreen(NewsApplication.INSTANCE)
            }
            Analytics.tracker.logEvent("Sum_Push_Show")
            // This event name matches the one handed to LockScreenHelper.buildContentIntent() in
            // buildNotification().
            CoreBusinessEvent.onShowEvent("Weather_Future_Local", config.getPushType())

        }
    }

    /**
     * Returns null when the list holds fewer than 5 entries or when any step inside runCatching
     * throws, so execute() then shows nothing.
     */
    private fun buildNotification(
        context: Context
    ): Notification? {
        PushPresentWeather.apply {
            // Indices 1 to 4 are read below, so five entries is the minimum. For example, a list
            // of exactly five fills the four forecast columns from list[1] through list[4], and
            // list[0] is not shown.
            if (list.size >= 5) {
                // Since runCatching is inline, the return at the end exits buildNotification()
                // directly on success. Only when something inside throws does getOrNull() yield
                // null; that value is discarded and control falls through to return null.
                runCatching {
                    val location = CityLocator.getCityName()
                    // Expanded layout: current temperature, location, time, description and range,
                    // plus four forecast columns, each with a weekday label, an icon and a single
                    // temperature from getTempStr().
                    val builtInNewWeather = RemoteViews(
                        NewsApplication.INSTANCE.packageName,
                        R.layout.layout_weather_forecast_notification_new
                    )
                    builtInNewWeather.setImageViewResource(R.id.img_temperature, info.getResId())
                    builtInNewWeather.setTextViewText(R.id.tv_location, location)
                    builtInNewWeather.setTextViewText(R.id.tv_time, info.getCurrentTime())
                    // A null weather or main object shows an empty string here instead of failing
                    // the build.
                    builtInNewWeather.setTextViewText(R.id.tv_weather_desc, info.weather?.getMainDesc(context) ?: "")
                    builtInNewWeather.setTextViewText(R.id.tv_weather_detail, info.main?.getRangTempDes() ?: "")
                    builtInNewWeather.setTextViewText(
                        R.id.tv_temperature,
                        info.main?.getTempDes()
                    )
                    builtInNewWeather.setTextViewText(
                        R.id.unit,
                        WeatherConst.getUnit()
                    )
                    // Column mapping: list[1] fills the present slot and list[2] to list[4] fill
                    // next1 to next3. The 6x4 layout below repeats the same mapping.
                    val forecast1 = list[1]
                    builtInNewWeather.setTextViewText(
                        R.id.tv_present_time,
                        context.getString(forecast1.getShowWeekDayResId())
                    )
                    builtInNewWeather.setImageViewResource(R.id.img_present, forecast1.getResId())
                    builtInNewWeather.setTextViewText(
                        R.id.tv_present_temperature,
                        forecast1.getTempStr()
                    )
                    val forecast2 = list[2]
                    builtInNewWeather.setTextViewText(
                        R.id.tv_time_next1,
                        context.getString(forecast2.getShowWeekDayResId())
                    )
                    builtInNewWeather.setImageViewResource(R.id.img_next1, forecast2.getResId())
                    builtInNewWeather.setTextViewText(
                        R.id.tv_next1_temperature,
                        forecast2.getTempStr()
                    )
                    val forecast3 = list[3]
                    builtInNewWeather.setTextViewText(
                        R.id.tv_time_next2,
                        context.getString(forecast3.getShowWeekDayResId())
                    )
                    builtInNewWeather.setImageViewResource(R.id.img_next2, forecast3.getResId())
                    builtInNewWeather.setTextViewText(
                        R.id.tv_next2_temperature,
                        forecast3.getTempStr()
                    )
                    val forecast4 = list[4]
                    builtInNewWeather.setTextViewText(
                        R.id.tv_time_next3,
                        context.getString(forecast4.getShowWeekDayResId())
                    )
                    builtInNewWeather.setImageViewResource(R.id.img_next3, forecast4.getResId())
                    builtInNewWeather.setTextViewText(
                        R.id.tv_next3_temperature,
                        forecast4.getTempStr()
                    )

                    // Compact layout: it has no description or range lines, and each forecast
                    // column shows both the maximum and the minimum temperature.
                    val remoteViews6x4 = RemoteViews(
                        NewsApplication.INSTANCE.packageName,
                        R.layout.layout_weather_forecast_notification_64
                    )
                    remoteViews6x4.setTextViewText(R.id.tv_location, location)
                    remoteViews6x4.setTextViewText(
                        R.id.tv_temperature,
                        info.main?.getTempDes()
                    )
                    remoteViews6x4.setImageViewResource(R.id.img_temperature, info.getResId())
                    val forecast5 = list[1]
                    remoteViews6x4.setTextViewText(
                        R.id.tv_present_time,
                        context.getString(forecast5.getShowWeekDayResId())
                    )
                    remoteViews6x4.setImageViewResource(R.id.img_present, forecast5.getResId())
                    remoteViews6x4.setTextViewText(
                        R.id.tv_present_temperature,
                        forecast5.getMaxTempStr()
                    )
                    remoteViews6x4.setTextViewText(
                        R.id.tv_present_temperature2,
                        forecast5.getMinTempStr().toString()
                    )
                    val forecast6 = list[2]
                    remoteViews6x4.setTextViewText(
                        R.id.tv_time_next1,
                        context.getString(forecast6.getShowWeekDayResId())
                    )
                    remoteViews6x4.setImageViewResource(R.id.img_next1, forecast6.getResId())
                    remoteViews6x4.setTextViewText(
                        R.id.tv_next1_temperature,
                        forecast6.getMaxTempStr()
                    )
                    remoteViews6x4.setTextViewText(
                        R.id.tv_next1_temperature2,
                        forecast6.getMinTempStr().toString()
                    )
                    val forecast7 = list[3]
                    remoteViews6x4.setTextViewText(
                        R.id.tv_time_next2,
                        context.getString(forecast7.getShowWeekDayResId())
                    )
                    remoteViews6x4.setImageViewResource(R.id.img_next2, forecast7.getResId())
                    remoteViews6x4.setTextViewText(
                        R.id.tv_next2_temperature,
                        forecast7.getMaxTempStr()
                    )
                    remoteViews6x4.setTextViewText(
                        R.id.tv_next2_temperature2,
                        forecast7.getMinTempStr().toString()
                    )
                    val forecast8 = list[4]
                    remoteViews6x4.setTextViewText(
                        R.id.tv_time_next3,
                        context.getString(forecast8.getShowWeekDayResId())
                    )
                    remoteViews6x4.setImageViewResource(R.id.img_next3, forecast8.getResId())
                    remoteViews6x4.setTextViewText(
                        R.id.tv_next3_temperature,
                        forecast8.getMaxTempStr()
                    )
                    remoteViews6x4.setTextViewText(
                        R.id.tv_next3_temperature2,
                        forecast8.getMinTempStr().toString()
                    )

                    remoteViews6x4.setTextViewText(
                        R.id.unit,
                        WeatherConst.getUnit()
                    )

                    // 仅在 Android 12（API 31）及以上使用的布局
                    val remoteViews4x8 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) RemoteViews(
                        NewsApplication.INSTANCE.packageName,
                        R.layout.layout_weather_present_notification_48
                    ).apply {
                        // Shows only current conditions, with no forecast columns. Below API 31 it
                        // is null, which the layout branch further down also checks.
                        setTextViewText(R.id.tv_location, location)
                        setTextViewText(R.id.tv_weather_desc, info.weather?.getMainDesc(context) ?: "")
                        setTextViewText(R.id.tv_weather_detail, info.main?.getRangTempDes() ?: "")
                        setTextViewText(R.id.tv_temperature, info.main?.getTempDes())
                        setImageViewResource(R.id.img_temperature, info.getResId())
                        setTextViewText(R.id.unit, WeatherConst.getUnit())

                    } else null

                    // Theme color is applied only to the 6x4 views; the other two layouts keep
                    // their own text colors.
                    if (ThemeColorHelper.isThemeEnabled()) {
                        val themeColor = ThemeColorHelper.get(context)
                        remoteViews6x4.setTextColor(R.id.tv_location, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_temperature, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.unit, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_present_time, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_present_temperature, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_present_temperature2, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_time_next1, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_next1_temperature, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_next1_temperature2, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_time_next2, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_next2_temperature, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_next2_temperature2, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_time_next3, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_next3_temperature, themeColor.color)
                        remoteViews6x4.setTextColor(R.id.tv_next3_temperature2, themeColor.color)
                    }

                    // Runs before the channel id is chosen and passed to the builder.
                    NotificationFactory.createChannels(NewsApplication.INSTANCE)

                    // 通道
                    var channelId = if (NotificationFactory.isMuteEnabled(config)) {
                        // When mute handling is enabled for this config, the channel comes from
                        // the helper instead of the sound and vibration flags.
                        NotificationChannelHelper.getChannelId(config)
                    } else {
                        // The checks run in order and the last match wins. Both flags at 1 keep
                        // notification_sound_vibration. Sound 1 with vibrate 0 gives
                        // notification_sound_only, and sound 0 with vibrate 1 gives
                        // notification_vibration_only. Both at 0 gives notification_mute, and a
                        // muted user overrides everything to notification_mute. Flag values other
                        // than 0 and 1 keep the default.
                        var easyChannelId = "notification_sound_vibration"
                        if (config.needSound == 1 && config.needVibrate == 0) {
                            easyChannelId = "notification_sound_only"
                        }
                        if (config.needSound == 0 && config.needVibrate == 1) {
                            easyChannelId = "notification_vibration_only"
                        }
                        if (config.needSound == 0 && config.needVibrate == 0) {
                            easyChannelId = "notification_mute"
                        }
                        if (UserSession.getUser()?.isMute() == true) {
                            easyChannelId = "notification_mute"
                        }
                        easyChannelId
                    }
                    val builder = NotificationCompat.Builder(
                        NewsApplication.INSTANCE,
                        channelId
                    )
                    builder.setSmallIcon(R.drawable.ic_notice)
                        .setColor(context.getColor(R.color.c5))
                    // 免打扰模式下，23:00 至 7:00 之间静默通知
                    if (UserSession.getUser()?.isDNDMode() == true) {
                        // Bounds in seconds: 23:00 is 82800, midnight is 86400 and 07:00 is 25200.
                        // Both ranges exclude their upper end, so 06:59:59 (25199) is silenced and
                        // 07:00:00 (25200) is not.
                        val now = DateUtils.getSecondsOfDay()
                        val isFalse = now in 23 * 3600L until 24 * 3600L || now in 0L until 7 * 3600L
                        if (isFalse) {
                            builder.setSilent(true)
                        }
                    }
                    builder.setAutoCancel(true)
                    // The current time makes the sort key differ on each build.
                    builder.setSortKey("push_${System.currentTimeMillis()}")
                    // On API 31+, the 4x8 view serves the heads-up and collapsed states and the
                    // forecast layout the expanded state. Below that, the collapsed view is the
                    // forecast layout on API 29+ when the device is not flagged as restricted, and
                    // the 6x4 layout otherwise. The expanded view is the forecast layout in every
                    // case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && remoteViews4x8 != null) {
                        builder.setCustomHeadsUpContentView(remoteViews4x8)
                        builder.setCustomContentView(remoteViews4x8)
                        builder.setCustomBigContentView(builtInNewWeather)
                    } else {
                        val remoteViews = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isRemoteViewRestricted()) {
                            builtInNewWeather
                        } else {
                            remoteViews6x4
                        }
                        builder.setCustomContentView(remoteViews)
                        builder.setCustomBigContentView(builtInNewWeather)
                    }
                    // Title and text carry the same description string, empty when info.weather is
                    // null.
                    builder.setContentTitle(info.weather?.getMainDesc(context) ?: "")
                        .setContentText(info.weather?.getMainDesc(context) ?: "")
                        .setContentIntent(
                            LockScreenHelper.buildContentIntent(
                                context,
                                config.getPushType(),
                                "Weather_Future_Local",
                            )
                        )

                    // 符合全屏权限条件的机型，弹出锁屏界面
                    if (FullScreenPermissionChecker.canShowFullScreen(context)) {
                        if (config.getUseAc() == 1) {
                            val keyguardManager = NewsApplication.INSTANCE
                                .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                            keyguardManager.isKeyguardSecure
                            keyguardManager.isKeyguardLocked
                            keyguardManager.isDeviceLocked
                            keyguardManager.isDeviceSecure
                            // The full-screen intent is attached only when full-screen showing is
                            // allowed, useAc equals 1 and the keyguard is currently locked. In
                            // every other case the notification is posted without it.
                            if (keyguardManager.isKeyguardLocked) {
                                builder.setFullScreenIntent(
                                    LockScreenHelper.buildLockIntent(context, 2, false, ""),
                                    true
                                )
                            }
                        }
                    }

                    val notification = builder.build()

                    PushPrefStore.putInt("intent_key_ac_push_id", -2)
                    // This matches the id 10005 that execute() cancels and posts under.
                    PushPrefStore.putInt("intent_key_push_id", 10005)
                    PushPrefStore.put("key_daily_paper_config", config)
                    // Resident configs get FLAG_ONGOING_EVENT, which keeps the user from swiping
                    // the notification away.
                    if (config.isResident()) {
                        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
                    }
                    return notification

                }.getOrNull()
            }
        }
        return null
    }
}
