/*
 * Decides whether a weather push notification, for the coming days or for today, may be shown, and
 * then builds and posts it. Pushes can arrive by FCM or be scheduled locally. The FCM entry points
 * run a chain of gates and report each refusal to Analytics with a PushFailCode before handing off
 * to a display method. The local entry points skip those gates; when a pending FCM push of the
 * same type or unusable weather data gets in the way, they fall back to a PushNotifyTask display
 * call instead. All paths share show dates, show times and the data fetch time in
 * MMKV/PushPrefStore keys, and both builders post under one notification id.
 */
package app.push.weather

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import app.ad.AdHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import location.CityLocator
import notification.NotificationFactory
import com.telrenia.android.localnews.core.push.task.PushNotifyTask as PushPresenter
import push.PushFailCode
import text.holder.WeatherAlertRepository
import api.UserSession
import app.news.util.Analytics
import app.news.util.AppLogger
import app.news.util.DateUtils
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import app.news.util.ReportExceptionAction
import java.util.ArrayList
import java.util.Objects
import java.util.Random

/**
 * Used through the companion's instance. It keeps no state of its own between calls beyond what it
 * reads and writes in the preference stores.
 */
class PushPresentWeather {
    var lastPushTime = 0L

    init {
        // PushPresenter is an import alias of PushNotifyTask, so this reads the same singleton the
        // methods below use through PushNotifyTask.instance, touching it when this object is
        // built.
        PushPresenter.instance
    }

    // ==================== FCM 未来天气推送 ====================

    suspend fun fcmPushFutureWeather(fcmPush: FcmPush, source: String) {
        // A missing user passes this gate, and only an explicit weatherNotice of 0 blocks. The
        // failure Type here is the caller's source, while every later failure in this method
        // reports the fixed "Weather_Future".
        val user = UserSession.getUser()
        if (user != null && user.weatherNotice == 0) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", source,
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.noticeOff.toString()
            )
            return
        }
        // If notifications are disabled system-wide, the method returns before anything is stored,
        // so a later push can still try.
        val notify = NewsApplication.INSTANCE.getSystemService("notification") as NotificationManager
        if (!notify.areNotificationsEnabled()) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Future",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.notificationsOff.toString()
            )
            return
        }
        // Once-per-day guard: today's dashed date is compared with the stored future-weather show
        // date. A read error leaves an empty string, which never equals a formatted date, so the
        // push goes on.
        val today = DateUtils.formatDateDash(System.currentTimeMillis())
        var lastShowDate: String
        try {
            lastShowDate = MMKV.defaultMMKV().decodeString("last_future_weather_push_show_date") ?: ""
        } catch (e: Exception) {
            e.toString()
            lastShowDate = ""
        }
        if (today == lastShowDate) {
            return
        }
        // A push whose config does not parse ends silently, with no analytics. The screenStatus
        // and showExpire copied onto fcmPush are what the checks below and futureWeatherPush read.
        val pushConfig = fcmPush.getPushConfigFromJson() ?: return
        fcmPush.screenStatus = pushConfig.screenStatus
        fcmPush.showExpire = pushConfig.showExpire
        // With firstDayShow 0, the push is blocked while getPermissionGuideDays returns 0 or 1;
        // from 2 on it passes.
        if (pushConfig.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Future",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.firstDayLimit.toString()
            )
            return
        }
        if (!isInTimeRange(pushConfig.startTime, pushConfig.endTime)) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Future",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.timeRange.toString()
            )
            fcmPush.newsId
            return
        }
        // These two calls run before the remaining gates, so they happen even when a later check
        // drops the push.
        PushFailCode.reportNotice(fcmPush.noticeType)
        PushFailCode.markShown(fcmPush)
        var lastFcmShowTime = 0L
        try {
            // If the key is absent, decodeLong yields 0, so the interval check below passes for a
            // first show.
            lastFcmShowTime = MMKV.defaultMMKV().decodeLong("key_fcm_push_last_show_time")
        } catch (e: Exception) {
            e.toString()
        }
        // showExpire is in minutes. For example, 30 gives 1,800,000 ms, so a push arriving 10
        // minutes (600,000 ms) after the last FCM show is dropped. A showExpire of 0 never blocks.
        val expireMs = fcmPush.showExpire * 60 * 1000
        // A hidden screen status and the interval check below both drop the push without any
        // analytics event.
        if (PushNotifyTask.instance.isHiddenScreenStatus(fcmPush.screenStatus)) {
            fcmPush.screenStatus
            return
        }
        if (System.currentTimeMillis() - lastFcmShowTime < expireMs) {
            fcmPush.screenStatus
            fcmPush.showExpire
            return
        }
        // With receptionDisplay 0, nothing is shown while AppLifecycleCallbacks reports the app as
        // started. This is reported under the screenLocked code.
        if (pushConfig.receptionDisplay == 0 && AppLifecycleCallbacks.appStarted) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Future",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.screenLocked.toString()
            )
            return
        }
        // With langscapeDisplay 0, nothing is shown unless the device is in portrait.
        if (pushConfig.langscapeDisplay == 0 && !NewsApplication.isPortrait) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Future",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.langscapeMismatch.toString()
            )
            return
        }
        // All gates passed; futureWeatherPush does the data checks, the posting and the show
        // stamps.
        futureWeatherPush(fcmPush)
    }

    // ==================== FCM 今日天气推送 ====================

    suspend fun fcmPushTodayWeather(fcmPush: FcmPush, source: String) {
        // Same gate chain as fcmPushFutureWeather. It differs in the failure Type "Weather_Today",
        // in the show-date key it compares, and in ending at startTodayWeatherFcmPush.
        val user = UserSession.getUser()
        if (user != null && user.weatherNotice == 0) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", source,
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.noticeOff.toString()
            )
            return
        }
        val notify = NewsApplication.INSTANCE.getSystemService("notification") as NotificationManager
        if (!notify.areNotificationsEnabled()) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Today",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.notificationsOff.toString()
            )
            return
        }
        val today = DateUtils.formatDateDash(System.currentTimeMillis())
        var lastShowDate: String
        try {
            // This key is also written by showTodayNotification and startTodayWeatherFcmPush, and
            // it is checked by localPushTodayWeather. A today-weather show from either the FCM or
            // the local path therefore blocks the other for the rest of the day.
            lastShowDate = MMKV.defaultMMKV().decodeString("last_weather_push_show_date") ?: ""
        } catch (e: Exception) {
            e.toString()
            lastShowDate = ""
        }
        if (today == lastShowDate) {
            return
        }
        val pushConfig = fcmPush.getPushConfigFromJson() ?: return
        fcmPush.screenStatus = pushConfig.screenStatus
        fcmPush.showExpire = pushConfig.showExpire
        if (pushConfig.firstDayShow == 0 && DateUtils.getPermissionGuideDays() < 2) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Today",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.firstDayLimit.toString()
            )
            return
        }
        if (!isInTimeRange(pushConfig.startTime, pushConfig.endTime)) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Today",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.timeRange.toString()
            )
            fcmPush.newsId
            return
        }
        PushFailCode.reportNotice(fcmPush.noticeType)
        PushFailCode.markShown(fcmPush)
        var lastFcmShowTime = 0L
        try {
            lastFcmShowTime = MMKV.defaultMMKV().decodeLong("key_fcm_push_last_show_time")
        } catch (e: Exception) {
            e.toString()
        }
        val expireMs = fcmPush.showExpire * 60 * 1000
        if (PushNotifyTask.instance.isHiddenScreenStatus(fcmPush.screenStatus)) {
            fcmPush.screenStatus
            return
        }
        if (System.currentTimeMillis() - lastFcmShowTime < expireMs) {
            fcmPush.screenStatus
            fcmPush.showExpire
            return
        }
        if (pushConfig.receptionDisplay == 0 && AppLifecycleCallbacks.appStarted) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Today",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.screenLocked.toString()
            )
            return
        }
        if (pushConfig.langscapeDisplay == 0 && !NewsApplication.isPortrait) {
            Analytics.track(
                "Sum_FcmPush_ShowFail",
                "Type", "Weather_Today",
                "PushID", fcmPush.pushId,
                "Code", PushFailCode.langscapeMismatch.toString()
            )
            return
        }
        // Posting, analytics and stamps for today's weather happen in startTodayWeatherFcmPush.
        startTodayWeatherFcmPush(fcmPush)
    }

    // ==================== FCM 未来天气推送 (Weather_Future) ====================

    /**
     * 显示FCM未来天气推送通知
     */
    suspend fun futureWeatherPush(fcmPush: FcmPush) {
        // This time is stamped at entry, before any data check, so it is updated even when nothing
        // ends up shown.
        val currentTime = System.currentTimeMillis()
        try {
            MMKV.defaultMMKV().encode("last_weather_push_show_time", currentTime)
        } catch (e: Exception) {
            e.toString()
        }
        try {
            // The alert list and the current weather are both looked up for the city CityLocator
            // currently returns; both must be present to continue.
            val alerts = WeatherAlertRepository.Companion.getWeatherList(CityLocator.getCurrentCity())
            val weatherInfo = WeatherAlertRepository.Companion.getWeatherInfo(CityLocator.getCurrentCity(), "FCM")
            // With missing data, the failure is reported and the push is handed to
            // PushNotifyTask.handleFcmPush with its screen status, so that class decides what
            // happens next.
            if (weatherInfo == null || alerts.isNullOrEmpty()) {
                Analytics.track(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Future",
                    "PushID", fcmPush.pushId,
                    "Code", PushFailCode.dataMissing.toString()
                )
                PushFailCode.reportNotice(fcmPush.noticeType)
                fcmPush.screenStatus
                PushNotifyTask.instance.handleFcmPush(fcmPush.screenStatus, fcmPush)
                return
            }

            // A WeatherInfo without main counts as missing data and takes the same hand-off as
            // above.
            if (weatherInfo.main == null) {
                Analytics.track(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Future",
                    "PushID", fcmPush.pushId,
                    "Code", PushFailCode.dataMissing.toString()
                )
                PushFailCode.reportNotice(fcmPush.noticeType)
                fcmPush.screenStatus
                PushNotifyTask.instance.handleFcmPush(fcmPush.screenStatus, fcmPush)
                return
            }

            // Only a non-empty list reaches this point, so the branch always runs. A config that
            // fails to parse again ends the method with no analytics.
            if (alerts.isNotEmpty()) {
                // 读取推送配置
                val config = fcmPush.getPushConfigFromJson()
                if (config != null) {
                    // The keyguard condition for the configured screen status must hold; otherwise
                    // the else branch reports keyguardBlocked and nothing is shown.
                    if (PushNotifyTask.instance.isKeyguardConditionMet(config.screenStatus)) {
                        // 记录数据获取时间
                        PushPrefStore.putLong("last_weather_data_fetch_time", System.currentTimeMillis())

                        // 显示通知
                        if (!showWeatherNotification(weatherInfo, alerts, config, fcmPush)) {
                            // A failed post reports failure and skips every show stamp below, so
                            // another push the same day can still try.
                            Analytics.track(
                                "Sum_FcmPush_ShowFail",
                                "Type", "Weather_Future",
                                "PushID", fcmPush.pushId,
                                "Code", PushFailCode.failure.toString()
                            )
                            return
                        }

                        // 提前加载广告
                        if (config.preLoadAds == 1) {
                            // Ad loading is started only after the notification has been posted.
                            AdHelper.loadAdsWithoutPreload()
                        }
                        // 亮屏
                        if (config.lightScreen == 1) {
                            val context = NewsApplication.INSTANCE
                            try {
                                val pm = context.getSystemService("power") as PowerManager
                                // FULL_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP | ON_AFTER_RELEASE
                                val lock = pm.newWakeLock(805306394, context.javaClass.name)
                                // The lock is acquired with a 100 ms timeout and released right
                                // away; only the wake-up side effect of acquiring is used.
                                lock.acquire(100L)
                                lock.release()
                            } catch (e: Throwable) {
                                e.message
                                e.printStackTrace()
                            }
                        }

                        // 上报统计
                        Analytics.trackEvent("Sum_Push_Show")
                        CoreBusinessEvent.onShowEvent("Weather_Future", fcmPush.noticeType)
                        val event = "Sum_FCMPush_Show"
                        Analytics.trackPair(event, "PushID", fcmPush.pushId)
                        PushNotifyTask.instance.addShowCount(1)

                        // 记录展示时间，防止当天重复
                        val nowTime = System.currentTimeMillis()
                        // This date is what fcmPushFutureWeather compares against, so the
                        // future-weather push shows at most once per calendar day. Screen statuses
                        // 4 and 3 each also stamp their own time key.
                        PushPrefStore.putString(
                            "last_future_weather_push_show_date",
                            DateUtils.formatDateDash(nowTime)
                        )
                        if (fcmPush.screenStatus == 4) {
                            PushPrefStore.putLong("key_unlock_push_last_show_time", nowTime)
                        }
                        if (fcmPush.screenStatus == 3) {
                            PushPrefStore.putLong("key_bright_push_last_show_time", nowTime)
                        }
                        // This time feeds the showExpire interval check in both FCM entry points.
                        PushPrefStore.putLong("key_fcm_push_last_show_time", nowTime)
                        PushFailCode.reportNotice(fcmPush.noticeType)
                    } else {
                        config.screenStatus
                        val kg = NewsApplication.INSTANCE.getSystemService("keyguard") as KeyguardManager
                        kg.isKeyguardSecure
                        kg.isKeyguardLocked
                        kg.isDeviceLocked()
                        kg.isDeviceSecure
                        kg.isKeyguardLocked
                        // The keyguard state reads above only fetch values; the refusal is
                        // reported here and the method ends without falling back.
                        Analytics.track(
                            "Sum_FcmPush_ShowFail",
                            "Type", "Weather_Future",
                            "PushID", fcmPush.pushId,
                            "Code", PushFailCode.keyguardBlocked.toString()
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            // 失败时直接忽略
        }
    }


    /**
     * Half-open window in seconds of the day. With start 28800 and end 72000, a current value of
     * 28800 passes and 72000 fails. If start is not below end, no time matches.
     */
    fun isInTimeRange(startTimeSec: Long, endTimeSec: Long): Boolean {
        val currentSec = DateUtils.getSecondsOfDay()
        return currentSec >= startTimeSec && currentSec < endTimeSec
    }

    // ==================== Local 未来天气推送 ====================

    /**
     * 显示Local未来天气推送通知
     */
    suspend fun localPushFutureWeather(config: PushConfig?, isFlashBack: Boolean) {
        // A null config does nothing, with no fallback display.
        if (config == null) {
            return
        }
        config.pushType
        config.startTime
        config.endTime

        // If any FCM push of this pushType is pending, the local weather push yields to it:
        // PushNotifyTask.startPushDisplay is called with 5 and the weather notification is not
        // built.
        val fcmPushes = PushFailCode.fetchPushes(config.pushType)
        val interceptFcmPush = fcmPushes?.firstOrNull()
        if (interceptFcmPush != null) {
            interceptFcmPush.noticeType
            interceptFcmPush.pushId
            PushNotifyTask.instance
                .startPushDisplay(config.screenStatus, 5, isFlashBack)
            return
        }

        try {
            // 获取天气数据
            val alerts = WeatherAlertRepository.Companion.getWeatherList(CityLocator.getCurrentCity())
            // Missing weather data falls back to startPushDisplay with 5, the same as an empty
            // alert list.
            val weatherInfo = WeatherAlertRepository.Companion.getWeatherInfo(CityLocator.getCurrentCity(), "Local")
            if (weatherInfo == null) {
                PushNotifyTask.instance
                    .startPushDisplay(config.screenStatus, 5, isFlashBack)
                return
            }
            // Unlike the FCM path, the receptionDisplay rule here is tied to
            // NewsApplication.permissionChecked rather than AppLifecycleCallbacks.appStarted.
            if ((config.langscapeDisplay == 0 && !NewsApplication.isPortrait) ||
                (config.receptionDisplay == 0 && NewsApplication.permissionChecked)
            ) {
                config.langscapeDisplay
                config.receptionDisplay
                PushNotifyTask.instance
                    .startPushDisplay(config.screenStatus, 5, isFlashBack)
                return
            }
            // A WeatherInfo without main passes 4 to startPushDisplay instead of 5.
            if (weatherInfo.main == null) {
                PushNotifyTask.instance
                    .startPushDisplay(config.screenStatus, 4, isFlashBack)
                return
            }
            if (alerts.isNotEmpty()) {
                config.startTime
                config.startTime
                weatherInfo.weather?.main
                weatherInfo.weather?.description
                alerts.size

                // 显示Local推送通知
                withContext(Dispatchers.Main) {
                    showWeatherNotification(weatherInfo, alerts, config, null)
                }
                return
            }
            // An empty alert list ends in the fallback display.
            PushNotifyTask.instance
                .startPushDisplay(config.screenStatus, 5, isFlashBack)
        } catch (t: Throwable) {
            // Exceptions are only printed; no fallback display runs.
            t.printStackTrace()
        }
    }

    // ==================== Local 今日天气推送 (Weather_Today_Local) ====================

    /**
     * 显示Local今日天气通知
     */
    suspend fun localPushTodayWeather(
        config: PushConfig?,
        isFlashBack: Boolean,
        source: String
    ) {
        if (config != null) {
            config.pushType
        }
        if (config == null) {
            return
        }
        try {
            // A pending FCM push of the same type makes this path yield to
            // PushNotifyTask.localPushNews. So do missing data, the orientation and reception
            // rules, and a missing main below.
            val fcmPushes = PushFailCode.fetchPushes(config.pushType)
            val interceptFcmPush = fcmPushes?.firstOrNull()
            if (interceptFcmPush != null) {
                interceptFcmPush.noticeType
                interceptFcmPush.pushId
                PushNotifyTask.instance
                    .localPushNews(config.screenStatus, isFlashBack)
                return
            }

            // 获取天气数据
            val weatherInfo = WeatherAlertRepository.Companion.getWeatherInfo(CityLocator.getCurrentCity(), "Local")
            Objects.toString(weatherInfo)
            if (weatherInfo == null) {
                PushNotifyTask.instance
                    .localPushNews(config.screenStatus, isFlashBack)
                return
            }
            if ((config.langscapeDisplay == 0 && !NewsApplication.isPortrait) ||
                (config.receptionDisplay == 0 && NewsApplication.permissionChecked)
            ) {
                config.langscapeDisplay
                config.receptionDisplay
                PushNotifyTask.instance
                    .localPushNews(config.screenStatus, isFlashBack)
                return
            }
            if (weatherInfo.main == null) {
                PushNotifyTask.instance
                    .localPushNews(config.screenStatus, isFlashBack)
                return
            }


            // 记录数据获取时间
            config.startTime
            config.endTime
            try {
                // The fetch time is stored before the daily check, so it changes even when that
                // check stops the show.
                MMKV.defaultMMKV().encode("last_weather_data_fetch_time", System.currentTimeMillis())
            } catch (e: Exception) {
                e.toString()
            }
            // Only the source "Weather_Today_Local" applies the once-per-day check. Other sources
            // skip it and can show again on the same day.
            if (source == "Weather_Today_Local") {
                val currentDate = DateUtils.formatDateDash(System.currentTimeMillis())
                var lastShowDate = ""
                try {
                    val stored = MMKV.defaultMMKV().decodeString("last_weather_push_show_date")
                    if (stored != null) {
                        lastShowDate = stored
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                if (currentDate == lastShowDate) {
                    return
                }
            }


            // 获取今日天气数据
            val todayWeatherList = WeatherAlertRepository.Companion
                .getHourlyWeatherList(CityLocator.getCurrentCity()) as ArrayList<WeatherInfo>
            config.startTime
            config.endTime
            weatherInfo.weather?.main
            weatherInfo.weather?.description


            // 显示推送通知
            withContext(Dispatchers.Main) {
                // The result code is ignored here; showTodayNotification stores the show date
                // itself once the notification is posted.
                showTodayNotification(weatherInfo, todayWeatherList, config, null)
            }
        } catch (t: Throwable) {
            // Any failure, including in the data lookups, ends the method silently.
            t.toString()
        }
    }


    // ==================== 内部 supporting methods ====================

    /**
     * 通过 NotificationFactory 构建天气通知并显示
     */
    fun showWeatherNotification(
        info: WeatherInfo,
        list: List<WeatherInfo>,
        config: PushConfig,
        fcmPush: FcmPush?
    ): Boolean {
        try {
            // Both objects are saved before the notification is built, so they are overwritten
            // even when nothing is posted.
            PushPrefStore.putObject("key_last_weather_push_show", info)
            PushPrefStore.putObject("key_daily_paper_config", config)
            val notificationManager = NotificationManagerCompat.from(NewsApplication.INSTANCE)
            // The factory may return null, as the check below handles.
            val notification = NotificationFactory.buildWeatherNotification(
                NewsApplication.INSTANCE, info, list, config, fcmPush
            )
            // A null notification posts nothing and gives false.
            if (notification != null) {
                // PushFailCode.prepareNotify runs just before posting. Id 10005 is shared with
                // showTodayNotification, so a newer weather notification replaces the one already
                // on screen.
                PushFailCode.prepareNotify()
                notificationManager.notify(10005, notification)
                return true
            }
        } catch (e: Throwable) {
            // 显示失败时忽略
        }
        // Reached on a null notification or any exception; the callers treat false as nothing
        // shown.
        return false
    }

    /**
     * Display step for the FCM today-weather push. It checks data, config and keyguard, posts
     * through showTodayNotification, and on success records analytics and the show stamps.
     */
    suspend fun startTodayWeatherFcmPush(fcmPush: FcmPush) {

        try {
            val weatherInfo: WeatherInfo? =
                WeatherAlertRepository.Companion.getWeatherInfo(CityLocator.getCurrentCity(), "Local")
            Objects.toString(weatherInfo)
            // Missing weather data or a missing main is reported as dataMissing and handed to
            // PushNotifyTask.handleFcmPush, the same as in futureWeatherPush.
            if (weatherInfo == null) {
                Analytics.track(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Today",
                    "PushID", fcmPush.pushId,
                    "Code", PushFailCode.dataMissing.toString()
                )
                PushFailCode.reportNotice(fcmPush.noticeType)
                fcmPush.screenStatus
                PushNotifyTask.instance.handleFcmPush(fcmPush.screenStatus, fcmPush)
                return
            }
            if (weatherInfo.main == null) {
                Analytics.track(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Today",
                    "PushID", fcmPush.pushId,
                    "Code", PushFailCode.dataMissing.toString()
                )
                PushFailCode.reportNotice(fcmPush.noticeType)
                fcmPush.screenStatus
                PushNotifyTask.instance.handleFcmPush(fcmPush.screenStatus, fcmPush)
                return
            }
            // A config that fails to parse ends silently.
            val config: PushConfig = fcmPush.getPushConfigFromJson() ?: return
            // If the keyguard condition for the screen status fails, keyguardBlocked is reported
            // and nothing is posted.
            if (!PushNotifyTask.instance.isKeyguardConditionMet(config.screenStatus)) {
                config.screenStatus
                val kg = NewsApplication.INSTANCE.getSystemService("keyguard") as KeyguardManager
                kg.isKeyguardSecure
                kg.isKeyguardLocked
                kg.isDeviceLocked()
                kg.isDeviceSecure
                kg.isKeyguardLocked
                Analytics.track(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Today",
                    "PushID", fcmPush.pushId,
                    "Code", PushFailCode.keyguardBlocked.toString()
                )
                return
            }
            try {
                // The fetch time is stored only after the data and keyguard checks pass.
                MMKV.defaultMMKV().encode("last_weather_data_fetch_time", System.currentTimeMillis())
            } catch (ignored: Exception) {
                ignored.toString()
            }
            val todayWeatherList = WeatherAlertRepository.Companion.getHourlyWeatherList(CityLocator.getCurrentCity())
            // 0 means the notification was posted. Any other code is reported and the show stamps
            // below are skipped.
            val code: Int = showTodayNotification(
                weatherInfo,
                todayWeatherList as ArrayList<WeatherInfo>,
                config,
                fcmPush
            )
            // The failure Type is fixed and the Code is the value showTodayNotification returned,
            // for example PushFailCode.failure.
            if (code != 0) {
                Analytics.track(
                    "Sum_FcmPush_ShowFail",
                    "Type", "Weather_Today",
                    "PushID", fcmPush.pushId,
                    "Code", code.toString()
                )
                return
            }
            // PushNotifyTask.validateFcmPush is called only after a successful post, before ads,
            // wake-up and analytics.
            PushNotifyTask.instance.validateFcmPush(fcmPush)
            if (config.preLoadAds == 1) {
                AdHelper.loadAdsWithoutPreload()
            }
            if (config.lightScreen == 1) {
                val context = NewsApplication.INSTANCE
                try {
                    val pm = context.getSystemService("power") as PowerManager
                    // FULL_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP | ON_AFTER_RELEASE
                    val lock = pm.newWakeLock(805306394, context.javaClass.name)
                    // The same short wake-up as in futureWeatherPush: the lock is acquired for 100
                    // ms and released at once.
                    lock.acquire(100L)
                    lock.release()
                } catch (e: Throwable) {
                    e.message
                    e.printStackTrace()
                }
            }
            Analytics.trackEvent("Sum_Push_Show")
            CoreBusinessEvent.onShowEvent("Weather_Today", fcmPush.noticeType)
            val event = "Sum_FCMPush_Show"
            Analytics.trackPair(event, "PushID", fcmPush.pushId)
            PushNotifyTask.instance.addShowCount(1)
            val nowTime = System.currentTimeMillis()
            // Stamps the show time, the show date (showTodayNotification has already written it
            // once), the per-status keys for 4 and 3, and the FCM show time used by the interval
            // check.
            PushPrefStore.putLong("last_weather_push_show_time", nowTime)
            PushPrefStore.putString(
                "last_weather_push_show_date",
                DateUtils.formatDateDash(nowTime)
            )
            if (fcmPush.screenStatus == 4) {
                PushPrefStore.putLong("key_unlock_push_last_show_time", nowTime)
            }
            if (fcmPush.screenStatus == 3) {
                PushPrefStore.putLong("key_bright_push_last_show_time", nowTime)
            }
            PushPrefStore.putLong("key_fcm_push_last_show_time", nowTime)
            PushFailCode.reportNotice(fcmPush.noticeType)
        } catch (t: Throwable) {
            // Any failure here, including the list cast above, drops the push silently after
            // whatever stamps were already written.
            t.toString()
        }
    }

    /**
     * 通过 NotificationFactory 构建今日天气通知并显示
     * @return 0 表示成功，否则为失败码
     */
    fun showTodayNotification(
        weatherInfo: WeatherInfo,
        todayWeatherList: ArrayList<WeatherInfo>,
        config: PushConfig,
        fcmPush: FcmPush?
    ): Int {
        try {
            // The weather is saved before building, so it stays stored even if building or posting
            // throws.
            PushPrefStore.putObject("key_last_weather_push_show", weatherInfo)

            val mgr = NotificationManagerCompat.from(NewsApplication.INSTANCE)
            val n: Notification = NotificationFactory.buildTodayNotification(
                NewsApplication.INSTANCE, weatherInfo, todayWeatherList, config, fcmPush
            )
            // Posts under the same id 10005 as showWeatherNotification, replacing any weather
            // notification already shown.
            PushFailCode.prepareNotify()
            mgr.notify(10005, n)
            // The show date is stored only once the notification has been posted.
            PushPrefStore.putString(
                "last_weather_push_show_date",
                DateUtils.formatDateDash(System.currentTimeMillis())
            )
        } catch (t: Throwable) {
            // Crash reports are throttled. If more than 1000 ms have passed since
            // AppLogger.lastReportTime, the error is recorded now and the time is updated.
            // Otherwise a ReportExceptionAction runs after nextInt(50) × 10 ms, between 0 and 490
            // ms (a draw of 37 gives 370 ms), and the delayed report does not move lastReportTime.
            if (System.currentTimeMillis() - AppLogger.lastReportTime > 1000) {
                AppLogger.lastReportTime = System.currentTimeMillis()
                FirebaseCrashlytics.getInstance().recordException(t)
            } else {
                NewsCoroutines.runAfterDelay(
                    Random().nextInt(50).toLong() * 10,
                    ReportExceptionAction(t)
                )
            }
            // Every exception maps to this single code; 0 is kept for success.
            return PushFailCode.failure
        }
        // The config is saved only after a successful post, unlike showWeatherNotification, which
        // saves it before building.
        PushPrefStore.putObject("key_daily_paper_config", config)
        return 0
    }

    companion object {
        /**
         * Created once when the companion is initialized; every caller shares this instance.
         */
        val instance = PushPresentWeather()
    }
}
