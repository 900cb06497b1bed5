/*
 * Decides whether locally cached content can be shown as a custom notification, then builds it.
 * The four kinds are a crime report, evening news, history-today and the morning paper. Each entry
 * point checks permission and config first. It defers to PushNotifyTask.startFallbackPush when a
 * queued push exists for the push type, when nothing is cached, when landscape or foreground
 * display is switched off, or when the keyguard condition fails. Otherwise it hands the content to
 * a builder, which creates collapsed, expanded and, on Android 12+, compact RemoteViews, picks a
 * channel and posts through MainScope. The nested report tasks write show timestamps, analytics,
 * ad preloading and screen wake-up into shared preferences.
 */
package app.localpush

import android.app.KeyguardManager
import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.ad.AdHelper

import api.UserSession

import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.NotificationChannelHelper
import app.news.util.PushPrefStore
import app.news.util.ThemeColorHelper
import app.news.util.formatCountLocalized

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent

import com.tencent.mmkv.MMKV

import push.PushFailCode

import language.LanguageHelper

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import notification.LockScreenHelper
import notification.NotificationFactory
import com.bumptech.glide.Glide
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.network.rsp.CirmeReportPush
import com.telrenia.android.localnews.network.rsp.User
import json.GsonProvider
import location.CityLocator
import text.holder.MmkvNewsRepository
import util.NewsImageLoader
import app.news.util.dipToPx
import app.news.util.makeBoldSpans

/**
 * Holds no mutable state besides the repository. The entry points and builders reach the
 * application through NewsApplication.INSTANCE or NewsApplication.getApplication() instead of
 * taking a Context parameter.
 */
class LocalPushTask {

    /**
     * Source of the cached content the four entry points read: a crime report, evening and morning
     * news lists, and a single history-today item. A null or empty result sends that entry point
     * to the fallback push.
     */
    @JvmField
    val repository = MmkvNewsRepository()

    /**
     * 犯罪地图的地点推送
     */
    suspend fun localPushCirmeReport(
        pushConfig: PushConfig?,
        isTest: Boolean
    ) {
        // The whole crime-report flow sits inside one catch of Throwable, so a failure anywhere is
        // printed and the suspend function returns normally. The evening, history-today and
        // morning entry points have no such wrapper and let exceptions reach their caller.
        try {
            // Crime reports are gated by canShowPush, while the evening and morning entry points
            // use canShowNewsPush. When the check fails, the method returns without starting any
            // fallback push.
            if (!FullScreenPermissionChecker.canShowPush(NewsApplication.INSTANCE)) {
                return
            }
            if (pushConfig == null) {
                return
            }
            val startTime = pushConfig.startTime
            val endTime = pushConfig.endTime
            // Only the first entry of the list for this pushType is looked at. When one exists,
            // the cached report is never read and the fallback push starts instead. Every fallback
            // call in this method passes 1 as its second argument.
            val pushList = PushFailCode.getPushList(pushConfig.pushType)
            val push =
                pushList?.firstOrNull()
            if (push != null) {
                val typeId = push.noticeType
                val newsId = push.pushId
                PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 1, isTest)
            } else {
                // Reached only when no queued push exists. A null report means there is nothing
                // local to show, so the fallback push starts and the method returns.
                val cirmeReport = repository.getLocalCirmeReport()
                if (cirmeReport == null) {
                    PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 1, isTest)
                    return
                }
                //横屏或前台时按配置跳过展示
                val landScope = ((pushConfig.langscapeDisplay == 0 && !NewsApplication.isPortrait) || (pushConfig.receptionDisplay == 0 && NewsApplication.permissionChecked))
                if (!landScope) {
                    // Only when isKeyguardConditionMet accepts the configured screenStatus is the
                    // report serialised and shown. Otherwise the same fallback push as the other
                    // failure branches runs.
                    if (PushNotifyTask.instance.isKeyguardConditionMet(pushConfig.screenStatus)) {
                        //锁屏或息屏时展示
                        val json: String = GsonProvider.getGson().toJson(cirmeReport)
                        try {
                            MMKV.defaultMMKV().encode("INTENT_KEY_CRIME_REPORT_JSON", json)
                        }catch (e:Exception){
                            e.toString()
                        }
                        // showCirmeReportNotification posts through MainScope().launch, so this
                        // call returns before the notification appears. If building fails, nothing
                        // is posted and no fallback push is started.
                        showCirmeReportNotification(cirmeReport, pushConfig)
                    } else {
                        PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 1, isTest)
                    }
                } else {
                    pushConfig.langscapeDisplay
                    pushConfig.receptionDisplay
                    // A skipped display is handled like a missing report: the fallback push starts
                    // and the method returns.
                    PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 1, isTest)
                    return
                }
            }
        } catch (e:Throwable){
            // Any Throwable reaching this point is only printed. No fallback push is started on
            // this path.
            e.printStackTrace()
        }
    }

    /**
     * 晚报的地点推送
     */
    suspend fun localPushEveningNews(
        pushConfig: PushConfig?,
        isTest: Boolean
    ) {
        // Returns without a fallback push when the news-push permission check fails or pushConfig
        // is null. Both are tested in one condition, which also smart-casts pushConfig to non-null
        // for the rest of the method.
        if (!FullScreenPermissionChecker.canShowNewsPush(NewsApplication.INSTANCE) || pushConfig == null) {
            FullScreenPermissionChecker.canShowPush(NewsApplication.INSTANCE)
            pushConfig.toString()
            return
        }

        val startTime = pushConfig.startTime
        val endTime = pushConfig.endTime
        // Same queued-push check as the crime report. The evening flow passes 3 as the fallback's
        // second argument, a value it shares with history-today.
        val pushList = PushFailCode.getPushList(pushConfig.pushType)
        val push =
            pushList?.firstOrNull()
        if (push != null) {
            val typeId = push.noticeType
            val newsId = push.pushId
            PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
        } else {
            // isNullOrEmpty treats a null list and an empty list alike; either one leads to the
            // fallback push.
            val newsList = repository.getLocalEveningNews()
            if (newsList.isNullOrEmpty()) {
                PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
                return
            }
            //横屏或前台时按配置跳过展示
            val landScope = ((pushConfig.langscapeDisplay == 0 && !NewsApplication.isPortrait) || (pushConfig.receptionDisplay == 0 && NewsApplication.permissionChecked))
            if (!landScope) {
                newsList.size
                // needShowAd = false makes showHotNewsNotification use the top-news label, the
                // "Topnews_Local" event name and the non-morning intents for this evening push.
                if (PushNotifyTask.instance.isKeyguardConditionMet(pushConfig.screenStatus)) {
                    showHotNewsNotification(newsList, pushConfig, needShowAd = false)
                } else {
                    pushConfig.screenStatus
                    val ctx = NewsApplication.INSTANCE
                    val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    val isKeyguardSecure = keyguardManager.isKeyguardSecure
                    val deviceLockState = keyguardManager.isKeyguardLocked
                    val isDeviceLocked = keyguardManager.isDeviceLocked
                    val isDeviceSecure = keyguardManager.isDeviceSecure
                    val isKeyguardLocked = keyguardManager.isKeyguardLocked
                    pushConfig.useAc
                    // A keyguard condition that does not hold leads to the fallback push, exactly
                    // as a missing list does.
                    PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
                }
            } else {
                pushConfig.langscapeDisplay
                pushConfig.receptionDisplay
                PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
                return
            }
        }
    }

    /**
     * 今日历史的地点推送
     */
    suspend fun localPushHistoryToday(
        pushConfig: PushConfig?,
        isTest: Boolean
    ) {
        // History-today checks canShowPush and the null config separately. It returns without a
        // fallback push in both cases.
        if (!FullScreenPermissionChecker.canShowPush(NewsApplication.INSTANCE)) {
            return
        }
        if (pushConfig == null) {
            return
        }
        val startTime = pushConfig.startTime
        val endTime = pushConfig.endTime
        val pushList = PushFailCode.getPushList(pushConfig.pushType)
        val push =
            pushList?.firstOrNull()
        // A queued push for this type pre-empts the cached item, and the fallback runs with 3 as
        // its second argument.
        if (push != null) {
            val typeId = push.noticeType
            val pushId = push.pushId
            PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
        } else {
            // A single cached item rather than a list; null means nothing to show.
            val news = repository.getLocalHistoryTodayNews()
            if (news == null) {
                PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
                return
            }
            //横屏或前台时按配置跳过展示
            val landScope = ((pushConfig.langscapeDisplay == 0 && !NewsApplication.isPortrait) || (pushConfig.receptionDisplay == 0 && NewsApplication.permissionChecked))
            if (!landScope) {
                // When the keyguard condition holds, the image is requested at 344 by 180 through
                // NotificationFactory.loadNewsImage. A new PushNotificationBuilder is passed as
                // its (Bitmap?) -> Unit callback. Building and posting happen in that callback's
                // invoke, not here, so this method returns without waiting for them.
                if (PushNotifyTask.instance.isKeyguardConditionMet(pushConfig.screenStatus)) {
                    //锁屏或息屏时展示
                    NotificationFactory.loadNewsImage(news, 344f, 180f, PushNotificationBuilder(news, pushConfig))
                } else {
                    PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
                }
            } else {
                pushConfig.langscapeDisplay
                pushConfig.receptionDisplay
                PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 3, isTest)
                return
            }
        }
    }

    /**
     * 早报的地点推送
     */
    suspend fun localPushMorningPaper(
        pushConfig: PushConfig?,
        isTest: Boolean
    ) {
        // Morning paper mirrors evening news: canShowNewsPush and a null config share one test,
        // and returning here starts no fallback push.
        if (!FullScreenPermissionChecker.canShowNewsPush(NewsApplication.INSTANCE) || pushConfig == null) {
            FullScreenPermissionChecker.canShowPush(NewsApplication.INSTANCE)
            pushConfig.toString()
            return
        }
        val startTime = pushConfig.startTime
        val endTime = pushConfig.endTime
        val pushList = PushFailCode.getPushList(pushConfig.pushType)
        val push =
            pushList?.firstOrNull()
        if (push != null) {
            val typeId = push.noticeType
            val newsId = push.pushId
            // A queued push pre-empts the morning paper. Its fallback uses 4 as the second
            // argument throughout this method.
            PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 4, isTest)
        } else {
            // isNullOrEmpty sends both a null and an empty cached morning list to the fallback
            // push.
            val newsList = repository.getLocalMorningNews()
            if (newsList.isNullOrEmpty()) {
                PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 4, isTest)
                return
            }
            //横屏或前台时按配置跳过展示
            val landScope = ((pushConfig.langscapeDisplay == 0 && !NewsApplication.isPortrait) || (pushConfig.receptionDisplay == 0 && NewsApplication.permissionChecked))
            if (!landScope) {
                newsList.size
                // needShowAd = true selects the morning-paper label, the "MorningPaper_Local"
                // event name and morning-paper intents in showHotNewsNotification.
                if (PushNotifyTask.instance.isKeyguardConditionMet(pushConfig.screenStatus)) {
                    //锁屏或息屏时展示
                    showHotNewsNotification(newsList, pushConfig, needShowAd = true)
                } else {
                    pushConfig.screenStatus
                    val ctx = NewsApplication.INSTANCE
                    val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    val isKeyguardSecure = keyguardManager.isKeyguardSecure
                    val deviceLockState = keyguardManager.isKeyguardLocked
                    val isDeviceLocked = keyguardManager.isDeviceLocked
                    val isDeviceSecure = keyguardManager.isDeviceSecure
                    val isKeyguardLocked = keyguardManager.isKeyguardLocked
                    pushConfig.useAc
                    PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 4, isTest)
                }
            } else {
                pushConfig.langscapeDisplay
                pushConfig.receptionDisplay
                PushNotifyTask.instance.startFallbackPush(pushConfig.screenStatus, 4, isTest)
                return
            }
        }
    }

    /**
     * 构建犯罪报告通知并展示
     */
    fun showCirmeReportNotification(
        cirmeReportPush: CirmeReportPush,
        pushConfig: PushConfig
    ) {
        pushConfig.useAc
        val context = NewsApplication.INSTANCE
        // The notification is built inside one expression whose catch turns any Throwable into
        // null. A failure at any step therefore posts nothing and throws nothing to the caller.
        val cirmeReportNotification: Notification? = try {
            val label = context.getString(R.string.App_Map_PushTitle)
            // The city and state string goes into tv_city on all three views, and the label goes
            // into tv_title.
            val cityName = CityLocator.getCityAndState()

            // The collapsed view uses the _64 layout below Android 10 or when
            // DeviceUtils.useLegacyLayout is true, and the full layout otherwise. The test below
            // is its exact negation, so totals and detail text are written only when the full
            // layout was chosen.
            val cirmeReportLayout = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.useLegacyLayout()){
                R.layout.layout_crime_report_notification_64
            }else {
                R.layout.layout_crime_report_notification
            }
            val cirmeReportRemoteViews = RemoteViews(
                NewsApplication.INSTANCE.packageName,
                cirmeReportLayout
            )
            cirmeReportRemoteViews.setTextViewText(R.id.tv_title,label)
            cirmeReportRemoteViews.setTextViewText(R.id.tv_city,cityName)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.useLegacyLayout()){
                cirmeReportRemoteViews.setTextViewText(R.id.tv_total, context.getString(R.string.App_Map_Report_Sum)+": ${cirmeReportPush.count1}")
                var result = ""
                var percent = 0
                // The percentage is the change of count1 relative to count2, in integer
                // arithmetic. Count1 15 against count2 10 gives (15-10)*100/10 = 50 with the
                // increase text. Count1 7 against count2 9 gives (9-7)*100/9 = 22, truncated, with
                // the decrease text. Equal counts give 0 with the increase text. The outer test
                // keeps count2 positive before dividing.
                if (cirmeReportPush.count2 > 0){
                    if (cirmeReportPush.count1 >= cirmeReportPush.count2){
                        percent = (cirmeReportPush.count1 - cirmeReportPush.count2) * 100/cirmeReportPush.count2
                        result = context.getString(R.string.App_Map_Report_increase)
                    }else{
                        percent = (cirmeReportPush.count2 - cirmeReportPush.count1) * 100/cirmeReportPush.count2
                        result = context.getString(R.string.App_Map_Report_decrease)
                    }
                }else{
                    // A count2 of zero or below is never divided by. It yields 0% when count1 is 0
                    // and 100% otherwise, always with the increase text.
                    percent = if (cirmeReportPush.count1 == 0) 0 else 100
                    result = context.getString(R.string.App_Map_Report_increase)
                }
                // The counts are padded with spaces when inserted. The same padded strings, and
                // the percent string, are then passed to makeBoldSpans, so the text it looks for
                // matches what was inserted.
                val detailStr1 = context.getString(R.string.App_Map_Report_Detail3, cirmeReportPush.cityName, " ${cirmeReportPush.count1} ")
                val detailStr2 = context.getString(R.string.App_Map_Report_Detail4, " ${cirmeReportPush.count2} ", result, "$percent%")
                val detail1 = makeBoldSpans(detailStr1, " ${cirmeReportPush.count1} ")
                val detail2 = makeBoldSpans(detailStr2, " ${cirmeReportPush.count2} ", "$percent%")

                cirmeReportRemoteViews.setTextViewText(R.id.tv_detail1, detail1)
                cirmeReportRemoteViews.setTextViewText(R.id.tv_detail2, detail2)
            }

            // The expanded view always uses the full layout, whatever the Android version or
            // device. Its totals and details are computed and filled unconditionally, repeating
            // the work done above for the collapsed view.
            val cirmeReportSystemViews = RemoteViews(NewsApplication.INSTANCE.packageName, R.layout.layout_crime_report_notification)
            cirmeReportSystemViews.setTextViewText(R.id.tv_title,label)
            cirmeReportSystemViews.setTextViewText(R.id.tv_city,cityName)
            cirmeReportSystemViews.setTextViewText(R.id.tv_total, context.getString(R.string.App_Map_Report_Sum )+": ${cirmeReportPush.count1}")
            var result = ""
            var percent = 0
            if (cirmeReportPush.count2 > 0){
                if (cirmeReportPush.count1 >= cirmeReportPush.count2){
                    percent = (cirmeReportPush.count1 - cirmeReportPush.count2) * 100/cirmeReportPush.count2
                    result = context.getString(R.string.App_Map_Report_increase )
                }else{
                    percent = (cirmeReportPush.count2 - cirmeReportPush.count1) * 100/cirmeReportPush.count2
                    result = context.getString(R.string.App_Map_Report_decrease)
                }
            }else{
                // As in the block above, a zero count2 shows any positive count1 as a 100%
                // increase, and zero against zero as 0%.
                result = context.getString(R.string.App_Map_Report_increase)
                percent = if (cirmeReportPush.count1 == 0) 0 else 100
            }
            val detailStr1 = context.getString(R.string.App_Map_Report_Detail3, cirmeReportPush.cityName, " ${cirmeReportPush.count1} ")
            val detailStr2 = context.getString(R.string.App_Map_Report_Detail4, " ${cirmeReportPush.count2} ", result, "$percent%")
            val detail1 = makeBoldSpans(detailStr1, " ${cirmeReportPush.count1} ")
            val detail2 = makeBoldSpans(detailStr2, " ${cirmeReportPush.count2} ", "$percent%")

            cirmeReportSystemViews.setTextViewText(R.id.tv_detail1, detail1)
            cirmeReportSystemViews.setTextViewText(R.id.tv_detail2, detail2)

            // 构建RemoteView（需要根据语言类型来区分使用哪个布局文件）
            val cirmeReportSvhl = if (LanguageHelper.getUserLanguage() == "jp"
                || LanguageHelper.getUserLanguage() == "kr"
                || LanguageHelper.getUserLanguage() == "in"
                || LanguageHelper.getUserLanguage() == "hi") R.layout.layout_crime_report_notification_48_1 else R.layout.layout_crime_report_notification_48
            // Stays null below Android 12. The null check when the views are assigned then falls
            // back to the collapsed view for the content and heads-up slots.
            var cirmeReportCompatHeadUpRemoteViews: RemoteViews? = null
            // On Android 12+ a compact layout gets only the title and city. A failure while
            // filling it is printed, and the partly filled view is still used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                cirmeReportCompatHeadUpRemoteViews = RemoteViews(
                    NewsApplication.INSTANCE.packageName,
                    cirmeReportSvhl
                )
                try {
                    cirmeReportCompatHeadUpRemoteViews!!.setTextViewText(R.id.tv_title,label)
                    cirmeReportCompatHeadUpRemoteViews.setTextViewText(R.id.tv_city,cityName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //更新UI
            if (ThemeColorHelper.isEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.useLegacyLayout()) {
                    cirmeReportRemoteViews.setTextColor(R.id.tv_title, ThemeColorHelper.get(context).textColor)
                } else {
                    cirmeReportRemoteViews.setTextColor(R.id.tv_title, ThemeColorHelper.get(context).textColor)
                }
                cirmeReportSystemViews.setTextColor(R.id.tv_title, ThemeColorHelper.get(context).textColor)
            }

            // Channels are created before the builder names one. On Android 8+, a notification
            // posted to a channel that does not exist is not shown.
            NotificationFactory.createChannels(NewsApplication.INSTANCE)
            var channelId = "notification_mute"
            // The initial "notification_mute" is always overwritten. A custom channel comes from
            // NotificationChannelHelper. Otherwise needSound and needVibrate choose: 1/0 gives
            // sound only, 0/1 vibration only, 0/0 mute. Any other pair, such as 1/1 or an
            // unexpected value, keeps sound_vibration.
            if (NotificationFactory.isCustomChannel(pushConfig)) {
                channelId = NotificationChannelHelper.getChannelId(pushConfig)
            } else {
                //根据业务设置展示效果
                channelId = "notification_sound_vibration"
                if (pushConfig.needSound == 1 && pushConfig.needVibrate == 0) {
                    //只有声音
                    channelId = "notification_sound_only"
                }
                if (pushConfig.needSound == 0 && pushConfig.needVibrate == 1) {
                    //只有振动
                    channelId = "notification_vibration_only"
                }
                if (pushConfig.needSound == 0 && pushConfig.needVibrate == 0) {
                    //静音
                    channelId = "notification_mute"
                }
                // Checked after the sound and vibration rules, so a muted user always ends on the
                // mute channel unless a custom channel was chosen.
                val user: User? = UserSession.getUser()
                //用户设置了静音
                if (user != null && user.isMute()) {
                    channelId = "notification_mute"
                }
            }
            val builder = NotificationCompat.Builder(NewsApplication.INSTANCE, channelId)

            builder.setSmallIcon(R.drawable.ic_notice)
            builder.setColor(context.getColor(R.color.c5))
            var needSound = false
            // needSound set to true makes the notification silent. With isDNDMode on, 23:30 is
            // 84600 seconds, inside 82800 until 86400, so it is silent. 06:59:59 is 25199, inside
            // 0 until 25200, also silent. 07:00 is 25200, outside both ranges, so it plays
            // normally.
            val user: User? = UserSession.getUser()
            //免打扰时段（23:00-07:00）静音
            if (user != null && user.isDNDMode) {
                val currentSeconds: Long = DateUtils.getSecondsOfDay()
                val morning = currentSeconds in 82800L until 86400L
                val night = currentSeconds in 0L until 25200L
                needSound = morning || night
            }
            if (needSound) {
                builder.setSilent(true)
            }
            // Auto-cancel removes the notification when tapped. The millisecond timestamp gives
            // each post its own group key, so it is not bundled with earlier pushes.
            builder.setAutoCancel(true)
            builder.setGroup("push_" + System.currentTimeMillis())
            builder.setContentTitle(label)
            // The standard title and text are used wherever the system does not render the custom
            // views.
            builder.setContentText(label)
            // On Android 12+ with a compact view, that view serves as both heads-up and collapsed
            // content. Otherwise the collapsed view fills both slots. The expanded slot always
            // gets the full system view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && cirmeReportCompatHeadUpRemoteViews != null) {
                builder.setCustomHeadsUpContentView(cirmeReportCompatHeadUpRemoteViews)
                builder.setCustomContentView(cirmeReportCompatHeadUpRemoteViews)
                builder.setCustomBigContentView(cirmeReportSystemViews)
            } else {
                builder.setCustomHeadsUpContentView(cirmeReportRemoteViews)
                builder.setCustomContentView(cirmeReportRemoteViews)
                builder.setCustomBigContentView(cirmeReportSystemViews)
            }
            builder.setContentIntent(LockScreenHelper.getCrimeReportIntent(context))

            //全屏弹窗
            if (FullScreenPermissionChecker.canUseFullScreenIntent(context)) {
                pushConfig.useAc
                if (pushConfig.useAc == 1){
                    val ctx = NewsApplication.INSTANCE
                    val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    val isKeyguardSecure = keyguardManager.isKeyguardSecure
                    val deviceLockState = keyguardManager.isKeyguardLocked
                    val isDeviceLocked = keyguardManager.isDeviceLocked
                    val isDeviceSecure = keyguardManager.isDeviceSecure
                    val isKeyguardLocked = keyguardManager.isKeyguardLocked
                    if (isKeyguardLocked) {
                        builder.setFullScreenIntent(LockScreenHelper.getCrimeReportFullScreenIntent(context, false), true)
                    }
                }
            }

            val notice = builder.build()
            // isResident adds FLAG_ONGOING_EVENT to the built notification. The history-today
            // builder uses FLAG_NO_CLEAR for the same setting.
            if (pushConfig.isResident) {
                //常驻
                notice.flags = notice.flags or Notification.FLAG_ONGOING_EVENT
            }
            notice
        } catch (e: Throwable) {
            e.toString()
            null
        }
        // The notification id is the current millisecond time truncated to Int. Successive crime
        // reports therefore get different ids and stack rather than replacing one another, unlike
        // the fixed ids of the other two builders.
        MainScope().launch {
            if (cirmeReportNotification != null) {
                NotificationManagerCompat.from(NewsApplication.INSTANCE)
                    .notify(System.currentTimeMillis().toInt(), cirmeReportNotification)
            }
        }
    }

    /**
     * 构建热点新闻或早报通知并展示
     */
    fun showHotNewsNotification(
        newsList: List<News>,
        pushConfig: PushConfig,
        needShowAd: Boolean
    ) {
        // needShowAd picks the event name passed to every PendingIntent built below, alongside the
        // morning-paper or top-news label.
        val funcEvent = if (needShowAd) "MorningPaper_Local" else "Topnews_Local"
        val managerCompat = NotificationManagerCompat.from(NewsApplication.INSTANCE)
        // The previous 10007 notification is cancelled before building starts. An empty list or a
        // failed build still removes the old one even though nothing new is posted.
        managerCompat.cancel(10007)
        val context = NewsApplication.INSTANCE
        var hotNewCompatHeadUpRemoteViews: RemoteViews? = null
        val hotNewsNotification: Notification? = try {
            // An empty list yields null, so nothing is posted.
            if (newsList.isNotEmpty()) {
                val label = if (needShowAd) context.getString(R.string.App_Morning_Paper) else context.getString(R.string.App_Top_News)

                // Index 0 is read directly because the list is known to be non-empty. Items 1 and
                // 2 use getOrNull, so shorter lists give null.
                val news0: News = newsList[0]
                val news1: News? = newsList.getOrNull(1)
                val news2: News? = newsList.getOrNull(2)
                val thumbnailUrl = news0.thumbnailUrl
                // A covered item gets its thumbnail at 96 by 56 dp, or the placeholder bitmap if
                // the loader returns null. An item without a cover gets the ic_hot_push drawable
                // instead.
                val hotNewsIcon = if (news0.hasCover()) {
                    NewsImageLoader.loadThumbnail(
                        context, thumbnailUrl, 96f.dipToPx().toInt(),
                        56f.dipToPx().toInt()
                    ) ?: NewsImageLoader.placeholderBitmap(context)
                }  else
                    try {
                        // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, requesting the drawable at its
                        // own size. get() blocks the calling thread until the bitmap is ready. Any
                        // failure leaves the icon null, and the matching image view is then left
                        // as the layout defines it.
                        Glide.with(context).asBitmap().load(R.drawable.ic_hot_push).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }

                var hotNewsIcon2: Bitmap? = null
                // news1!! holds because a list longer than one has a non-null element at index 1.
                // The same reasoning covers news2 below.
                if (newsList.size > 1) {
                    hotNewsIcon2 = if (news1!!.hasCover()) {
                        NewsImageLoader.loadThumbnail(
                            context, news1.thumbnailUrl, 96f.dipToPx().toInt(),
                            56f.dipToPx().toInt()
                        ) ?: NewsImageLoader.placeholderBitmap(context)
                    } else
                        try {
                            Glide.with(context).asBitmap().load(R.drawable.ic_hot_push).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            null
                        }

                }
                var hotNewsIcon3: Bitmap? = null
                if (newsList.size > 2) {
                    hotNewsIcon3 = if (news2!!.hasCover()) {
                        NewsImageLoader.loadThumbnail(
                            context, news2.thumbnailUrl, 96f.dipToPx().toInt(),
                            56f.dipToPx().toInt()
                        ) ?: NewsImageLoader.placeholderBitmap(context)
                    } else
                        try {
                            Glide.with(context).asBitmap().load(R.drawable.ic_hot_push).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            null
                        }
                }
                val hotNewsLayout = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.useLegacyLayout())
                    R.layout.layout_hot_new_notification_64
                else R.layout.layout_hot_new_notification
                val hotNewsRemoteViews = RemoteViews(NewsApplication.INSTANCE.packageName, hotNewsLayout)
                hotNewsRemoteViews.setTextViewText(R.id.tv_group, label)
                // The full collapsed layout shows up to three rows. Row 1 always comes from the
                // first item. Rows 2 and 3 are shown or hidden explicitly according to the list
                // length, so a one-item list hides both.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.useLegacyLayout()) {
                    val news: News? = newsList[0]
                    if (hotNewsIcon != null) {
                        hotNewsRemoteViews.setImageViewBitmap(R.id.iv_icon_1, hotNewsIcon)
                    }
                    // On Android 12+ the iv_icon view is hidden in the full layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        hotNewsRemoteViews.setViewVisibility(R.id.iv_icon, View.GONE)
                    }

                    hotNewsRemoteViews.setTextViewText(R.id.tv_city, CityLocator.getCurrentCity().getDisplayCityName())
                    if (news != null) {
                        hotNewsRemoteViews.setTextViewText(R.id.tv_title, news.title)
                        NotificationFactory.bindTopNewsInfo(hotNewsRemoteViews, news)
                        // Row 1 opens the item through getNewsIntent. Rows 2 and 3 use
                        // getNewsItemIntent with their position, 2 or 3, which is also passed to
                        // bindNewsItemInfo.
                        hotNewsRemoteViews.setOnClickPendingIntent(R.id.ll_top1, LockScreenHelper.getNewsIntent(context, needShowAd, news, pushConfig.pushType, funcEvent))
                    }
                    if (newsList.size>1){
                        hotNewsRemoteViews.setViewVisibility(R.id.ll_top2, View.VISIBLE)
                        val news: News? = newsList[1]
                        if (hotNewsIcon2 != null) {
                            hotNewsRemoteViews.setImageViewBitmap(R.id.iv_icon_2, hotNewsIcon2)
                        }

                        if (news != null) {
                            hotNewsRemoteViews.setTextViewText(R.id.tv_title2, news.title)
                            NotificationFactory.bindNewsItemInfo(hotNewsRemoteViews, news, 2)
                            hotNewsRemoteViews.setOnClickPendingIntent(R.id.ll_top2, LockScreenHelper.getNewsItemIntent(context, needShowAd, news, pushConfig.pushType, funcEvent, 2))
                        }

                    }else{
                        hotNewsRemoteViews.setViewVisibility(R.id.ll_top2, View.GONE)
                    }

                    if (newsList.size>2){
                        hotNewsRemoteViews.setViewVisibility(R.id.ll_top3, View.VISIBLE)
                        val news: News? = newsList[2]
                        if (hotNewsIcon3 != null) {
                            hotNewsRemoteViews.setImageViewBitmap(R.id.iv_icon_3, hotNewsIcon3)
                        }
                        if (news != null) {
                            hotNewsRemoteViews.setTextViewText(R.id.tv_title3, news.title)
                            NotificationFactory.bindNewsItemInfo(hotNewsRemoteViews, news, 3)
                            hotNewsRemoteViews.setOnClickPendingIntent(R.id.ll_top3, LockScreenHelper.getNewsItemIntent(context, needShowAd, news, pushConfig.pushType, funcEvent, 3))
                        }
                    }else{
                        hotNewsRemoteViews.setViewVisibility(R.id.ll_top3, View.GONE)
                    }
                }else{
                    // The legacy collapsed layout shows only the first item and makes the whole
                    // root clickable. A failure is printed, and the partly filled view is still
                    // used.
                    try {
                        if (hotNewsIcon != null) {
                            hotNewsRemoteViews.setImageViewBitmap(R.id.iv_icon_1, hotNewsIcon)
                        }
                        hotNewsRemoteViews.setTextViewText(R.id.tv_title, news0.title)
                        hotNewsRemoteViews.setOnClickPendingIntent(R.id.notice_root, LockScreenHelper.getNewsIntent(context, needShowAd, news0, pushConfig.pushType, funcEvent))
                        hotNewsRemoteViews.setTextViewText(R.id.tv_title, news0.title)
                        NotificationFactory.bindTopNewsInfo(hotNewsRemoteViews, news0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val topNews: News? = newsList[0]
                // The expanded view always uses the full layout with the same row rules as the
                // full collapsed layout. It does not depend on the Android version or the legacy
                // check.
                val hotNewsSystemViews = RemoteViews(NewsApplication.INSTANCE.packageName, R.layout.layout_hot_new_notification)
                if (hotNewsIcon != null) {
                    hotNewsSystemViews.setImageViewBitmap(R.id.iv_icon_1, hotNewsIcon)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    hotNewsSystemViews.setViewVisibility(R.id.iv_icon, View.GONE)
                }

                hotNewsSystemViews.setTextViewText(R.id.tv_city, CityLocator.getCurrentCity().getDisplayCityName())
                if (topNews != null) {
                    hotNewsSystemViews.setTextViewText(R.id.tv_title, topNews.title)
                    NotificationFactory.bindTopNewsInfo(hotNewsSystemViews, topNews)
                    hotNewsSystemViews.setOnClickPendingIntent(R.id.ll_top1, LockScreenHelper.getNewsIntent(context, needShowAd, topNews, pushConfig.pushType, funcEvent))
                }

                if (newsList.size>1){
                    hotNewsSystemViews.setViewVisibility(R.id.ll_top2, View.VISIBLE)
                    val news: News? = newsList[1]
                    if (hotNewsIcon2 != null) {
                        hotNewsSystemViews.setImageViewBitmap(R.id.iv_icon_2, hotNewsIcon2)
                    }

                    if (news != null) {
                        hotNewsSystemViews.setTextViewText(R.id.tv_title2, news.title)
                        NotificationFactory.bindNewsItemInfo(hotNewsSystemViews, news, 2)
                        hotNewsSystemViews.setOnClickPendingIntent(R.id.ll_top2, LockScreenHelper.getNewsItemIntent(context, needShowAd, news, pushConfig.pushType, funcEvent, 2))
                    }

                }else{
                    hotNewsSystemViews.setViewVisibility(R.id.ll_top2, View.GONE)
                }

                if (newsList.size>2){
                    hotNewsSystemViews.setViewVisibility(R.id.ll_top3, View.VISIBLE)
                    val news: News? = newsList[2]
                    if (hotNewsIcon3 != null) {
                        hotNewsSystemViews.setImageViewBitmap(R.id.iv_icon_3, hotNewsIcon3)
                    }
                    if (news != null) {
                        hotNewsSystemViews.setTextViewText(R.id.tv_title3, news.title)
                        NotificationFactory.bindNewsItemInfo(hotNewsSystemViews, news, 3)
                        hotNewsSystemViews.setOnClickPendingIntent(R.id.ll_top3, LockScreenHelper.getNewsItemIntent(context, needShowAd, news, pushConfig.pushType, funcEvent, 3))
                    }
                }else{
                    hotNewsSystemViews.setViewVisibility(R.id.ll_top3, View.GONE)
                }

                // 构建RemoteView（需要根据语言类型来区分使用哪个布局文件）
                val svhl = if (LanguageHelper.getUserLanguage() == "jp"
                    || LanguageHelper.getUserLanguage() == "kr"
                    || LanguageHelper.getUserLanguage() == "in"
                    || LanguageHelper.getUserLanguage() == "hi") R.layout.layout_hot_new_notification_48_1 else R.layout.layout_hot_new_notification_48
                // On Android 12+ a compact layout, chosen by user language, carries only the
                // label, city, first item and a root click. A failure while filling it is caught,
                // and the partly filled view is still used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    hotNewCompatHeadUpRemoteViews = RemoteViews(NewsApplication.INSTANCE.packageName, svhl)
                    try {
                        hotNewCompatHeadUpRemoteViews.setTextViewText(R.id.tv_group, label)
                        if (hotNewsIcon != null) {
                            hotNewCompatHeadUpRemoteViews.setImageViewBitmap(R.id.iv_icon_1, hotNewsIcon)
                        }
                        hotNewCompatHeadUpRemoteViews.setTextViewText(R.id.tv_city, CityLocator.getCurrentCity().getDisplayCityName())
                        hotNewCompatHeadUpRemoteViews.setTextViewText(R.id.tv_title, news0.title)
                        hotNewCompatHeadUpRemoteViews.setTextViewText(R.id.tv_title, news0.title)
                        hotNewCompatHeadUpRemoteViews.setOnClickPendingIntent(R.id.notice_root, LockScreenHelper.getNewsIntent(context, needShowAd, news0, pushConfig.pushType, funcEvent))
                        hotNewCompatHeadUpRemoteViews.setTextViewText(R.id.tv_title, news0.title)
                        NotificationFactory.bindTopNewsInfo(hotNewCompatHeadUpRemoteViews, news0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                //更新UI
                if (ThemeColorHelper.isEnabled()) {
                    // Theme text colour goes to the temperature, city and title views of the
                    // collapsed and expanded layouts only.
                    var themeColor = ThemeColorHelper.get(context)
                    hotNewsRemoteViews.setTextColor(R.id.tv_weather_temp, themeColor.textColor)
                    hotNewsRemoteViews.setTextColor(R.id.tv_city, themeColor.textColor)
                    hotNewsRemoteViews.setTextColor(R.id.tv_title, themeColor.textColor)
                    themeColor = ThemeColorHelper.get(context)
                    hotNewsSystemViews.setTextColor(R.id.tv_weather_temp, themeColor.textColor)
                    hotNewsSystemViews.setTextColor(R.id.tv_city, themeColor.textColor)
                    hotNewsSystemViews.setTextColor(R.id.tv_title, themeColor.textColor)
                }

                // The channel is chosen exactly as in showCirmeReportNotification: a custom
                // channel, otherwise the sound and vibration table, with user mute overriding
                // last.
                NotificationFactory.createChannels(NewsApplication.INSTANCE)
                var channelId = "notification_mute"
                if (NotificationFactory.isCustomChannel(pushConfig)) {
                    channelId = NotificationChannelHelper.getChannelId(pushConfig)
                } else {
                    //根据业务设置展示效果
                    channelId = "notification_sound_vibration"
                    if (pushConfig.needSound == 1 && pushConfig.needVibrate == 0) {
                        //只有声音
                        channelId = "notification_sound_only"
                    }
                    if (pushConfig.needSound == 0 && pushConfig.needVibrate == 1) {
                        //只有振动
                        channelId = "notification_vibration_only"
                    }
                    if (pushConfig.needSound == 0 && pushConfig.needVibrate == 0) {
                        //静音
                        channelId = "notification_mute"
                    }
                    val user: User? = UserSession.getUser()
                    //用户设置了静音
                    if (user != null && user.isMute()) {
                        channelId = "notification_mute"
                    }
                }
                val builder = NotificationCompat.Builder(NewsApplication.INSTANCE, channelId)
                builder.setSmallIcon(R.drawable.ic_notice)
                builder.setColor(context.getColor(R.color.c5))
                // Same quiet-hours test as the crime report. A DND user between 82800 and 86400
                // seconds, or before 25200, gets a silent notification.
                var needSound = false
                val user: User? = UserSession.getUser()
                //免打扰时段（23:00-07:00）静音
                if (user != null && user.isDNDMode) {
                    val currentSeconds: Long = DateUtils.getSecondsOfDay()
                    val morning = currentSeconds in 82800L until 86400L
                    val night = currentSeconds in 0L until 25200L
                    needSound = morning || night
                }
                if (needSound) {
                    builder.setSilent(true)
                }
                builder.setAutoCancel(true)
                builder.setGroup("push_" + System.currentTimeMillis())
                // The title and text come from the first item, where the crime report uses its
                // label.
                builder.setContentTitle(news0.title)
                builder.setContentText(news0.title)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && hotNewCompatHeadUpRemoteViews != null) {
                    builder.setCustomHeadsUpContentView(hotNewCompatHeadUpRemoteViews)
                    builder.setCustomContentView(hotNewCompatHeadUpRemoteViews)
                    builder.setCustomBigContentView(hotNewsSystemViews)
                } else {
                    builder.setCustomHeadsUpContentView(hotNewsRemoteViews)
                    builder.setCustomContentView(hotNewsRemoteViews)
                    builder.setCustomBigContentView(hotNewsSystemViews)
                }
                // Tapping the notification body opens the first item with the same intent as row
                // 1.
                builder.setContentIntent(LockScreenHelper.getNewsIntent(context, needShowAd, news0, pushConfig.pushType, funcEvent))
                //全屏弹窗
                if (FullScreenPermissionChecker.canUseFullScreenIntent(context) && pushConfig.useAc == 1) {
                    val ctx = NewsApplication.INSTANCE
                    val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    val isKeyguardSecure = keyguardManager.isKeyguardSecure
                    val deviceLockState = keyguardManager.isKeyguardLocked
                    val isDeviceLocked = keyguardManager.isDeviceLocked
                    val isDeviceSecure = keyguardManager.isDeviceSecure
                    val isKeyguardLocked = keyguardManager.isKeyguardLocked
                    if (isKeyguardLocked) {
                        // 全屏弹框
                        builder.setFullScreenIntent(LockScreenHelper.getNewsFullScreenIntent(context, needShowAd), true)
                    }
                }
                val notice = builder.build()
                // Markers are written to MMKV after build() and before posting. Each write failure
                // is swallowed, so posting still goes ahead.
                try {
                    MMKV.defaultMMKV().encode("intent_key_ac_push_id", -2)
                }catch (e:Exception){
                    e.toString()
                }
                try {
                    MMKV.defaultMMKV().encode("intent_key_push_id", 10007)
                }catch (e:Exception){
                    e.toString()
                }
                // isResident adds FLAG_ONGOING_EVENT to the built notification.
                if (pushConfig.isResident) {
                    //常驻
                    notice.flags = notice.flags or Notification.FLAG_ONGOING_EVENT
                }
                notice
            }else null
        } catch (e: Throwable) {
            e.toString()
            null
        }
        MainScope().launch {
            if (hotNewsNotification != null) {
                // Posted under the fixed id 10007, the same id cancelled at the start, so each new
                // hot-news push replaces the last one.
                managerCompat.notify(10007, hotNewsNotification)
            }
        }
    }


    /**
     * Callback for a history-today item. It receives the loaded bitmap or null, builds the
     * notification on whichever thread calls invoke, and launches HistoryPushJob in MainScope with
     * the result.
     */
    private class PushNotificationBuilder(private val news: News, private val config: PushConfig):
        (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            if (config.useAc == 1) {
            }
            val notificationManagerCompat =
                NotificationManagerCompat.from(NewsApplication.getApplication())
            // The previous 10008 notification is cancelled before rebuilding. 10008 is also the id
            // written to MMKV and given to the comment and not-interested intents.
            notificationManagerCompat.cancel(10008)

            val context = NewsApplication.requireBaseContext()
            // A null notification is still handed to the job when building fails
            val notification = buildNotification(context, bitmap)
            // execute runs in a coroutine on the main dispatcher, not within invoke itself.
            MainScope().launch {
                val pushShowReportTask =
                    HistoryPushJob(notification, config, notificationManagerCompat, "HistoryTodayNews_Local", news)
                pushShowReportTask.execute()
            }
        }

        /**
         * Fills the fields shared by the full, heads-up and compact history-today layouts, so all
         * three show the same header, date, image and title.
         */
        private fun RemoteViews.fillCommon(context: Context, bitmap: Bitmap?) {
            setTextViewText(R.id.tv_push_title, context.getString(R.string.App_TodayInHistory))
            setTextViewText(R.id.tv_time, DateUtils.formatMonthDay(context, news.dayTime))
            // Without a bitmap the logo view is shown. With one the logo is hidden and the bitmap
            // goes into iv_news, so exactly one of them is visible.
            if (bitmap == null) {
                setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
            } else {
                setViewVisibility(R.id.iv_news_logo, View.GONE)
                setImageViewBitmap(R.id.iv_news, bitmap)
            }
            when {
                news.isVideoNews -> {
                    setViewVisibility(R.id.iv_type, View.VISIBLE)
                    setImageViewResource(R.id.iv_type, R.drawable.icon_video)
                }
                news.isVoiceNews -> {
                    setViewVisibility(R.id.iv_type, View.VISIBLE)
                    setImageViewResource(R.id.iv_type, R.drawable.ic_audio_frequency_list)
                }
                else -> {
                    setViewVisibility(R.id.iv_type, View.GONE)
                }
            }
            setTextViewText(R.id.tv_news_title, news.showTitle)
        }

        /**
         * Returns null on any Throwable. The null result is still passed on to HistoryPushJob by
         * invoke.
         */
        private fun buildNotification(context: Context, bitmap: Bitmap?): Notification? {
            return try {
                // Writes the config's push type into the shared News object before any intent is
                // built. The intents below therefore carry it, and the caller's item is changed
                // too.
                news.pushType = config.pushType.toInt()
                news.noticeType = config.pushType
                // The compact test here is useCompactNotification, where the other two builders
                // use useLegacyLayout. Below Android 10 the _64 layout is chosen in either case.
                val remoteViews =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.useCompactNotification()) {
                        RemoteViews(
                            NewsApplication.getApplication().packageName,
                            R.layout.layout_history_today_new_notification_64
                        )
                    } else {
                        RemoteViews(
                            NewsApplication.getApplication().packageName,
                            R.layout.layout_history_today_new_notification
                        )
                    }

                // At 10 comments or more the button shows the localized total, so 1234 is
                // formatted through formatCountLocalized. At 9 or fewer it shows the add-comment
                // text instead.
                val btnCommentCountText = if (news.commentCount >= 10) {
                    context.getString(R.string.App_Comment_Total, formatCountLocalized(news.commentCount.toLong()))
                } else {
                    context.getString(R.string.App_Comment_Add)
                }
                val btnNotInteresetdText = context.getString(R.string.App_Not_Interested)

                remoteViews.fillCommon(context, bitmap)
                // Only the full layout has the comment and not-interested buttons, so they are
                // filled exactly when the compact test above failed.
                if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.useCompactNotification())) {
                    remoteViews.setTextViewText(R.id.btn_comment_count, btnCommentCountText)
                    remoteViews.setTextViewText(R.id.btn_not_interested, btnNotInteresetdText)
                    remoteViews.setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                    remoteViews.setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))
                    // The request code is offset by the item id, so comment intents for different
                    // items get different request codes and do not replace one another. The toInt
                    // conversion truncates very large ids.
                    val commentIntent = LockScreenHelper.getCommentPendingIntent(
                        context,
                        10008,
                        news.id.toInt() + 30025,
                        news,
                        "HistoryTodayNews_Local"
                    )
                    val notInteresetdIntent =
                        LockScreenHelper.getNotInterestedPendingIntent(context, 10008, news, "HistoryTodayNews_Local")
                    remoteViews.setOnClickPendingIntent(R.id.btn_comment_count, commentIntent)
                    remoteViews.setOnClickPendingIntent(R.id.btn_not_interested, notInteresetdIntent)
                }

                // heads up 样式
                val remoteViews1 = RemoteViews(
                    NewsApplication.getApplication().packageName,
                    R.layout.layout_history_today_new_notification
                )
                // The heads-up view always uses the full layout with both buttons, on every
                // Android version.
                remoteViews1.fillCommon(context, bitmap)
                remoteViews1.setTextViewText(R.id.btn_comment_count, btnCommentCountText)
                remoteViews1.setTextViewText(R.id.btn_not_interested, btnNotInteresetdText)
                remoteViews1.setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                remoteViews1.setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))
                val commentIntent = LockScreenHelper.getCommentPendingIntent(
                    context,
                    10008,
                    news.id.toInt() + 30025,
                    news,
                    "HistoryTodayNews_Local"
                )
                val notInteresetdIntent =
                    LockScreenHelper.getNotInterestedPendingIntent(context, 10008, news, "HistoryTodayNews_Local")
                remoteViews1.setOnClickPendingIntent(R.id.btn_comment_count, commentIntent)
                remoteViews1.setOnClickPendingIntent(R.id.btn_not_interested, notInteresetdIntent)

                var remoteViews2: RemoteViews? = null
                val lang = LanguageHelper.getUserLanguage()
                // Users with language jp, kr, in or hi get the _48_1 variant of the compact
                // layout; all others get _48.
                val notificationView48 = if (lang == "jp" || lang == "kr" || lang == "in" || lang == "hi") {
                    R.layout.layout_history_today_new_notification_48_1
                } else {
                    R.layout.layout_history_today_new_notification_48
                }
                // Only Android 12+ builds the compact view, filled with the common fields and no
                // buttons. A failure while filling it is printed, and the view is still used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    remoteViews2 =
                        RemoteViews(
                            NewsApplication.getApplication().packageName,
                            notificationView48
                        )
                    try {
                        remoteViews2.fillCommon(context, bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The title colour is always themed on the collapsed and heads-up views. The push
                // title is themed only on the compact collapsed layout.
                if (ThemeColorHelper.isEnabled()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.useCompactNotification()) {
                        val themColor = ThemeColorHelper.of(context)
                        remoteViews.setTextColor(R.id.tv_push_title, themColor.textColor)
                        remoteViews.setTextColor(R.id.tv_news_title, themColor.textColor)
                    } else {
                        remoteViews.setTextColor(R.id.tv_news_title, ThemeColorHelper.of(context).textColor)
                    }
                    remoteViews1.setTextColor(R.id.tv_news_title, ThemeColorHelper.of(context).textColor)
                }
                NotificationFactory.createChannels(NewsApplication.getApplication())
                // Here useConfigChannel decides whether the configured channel applies. Otherwise
                // the sound and vibration pairs map as in the other builders, with 1/1 and any
                // other pair falling to sound_vibration.
                val channelId = if (NotificationFactory.useConfigChannel(config)) {
                    NotificationChannelHelper.getChannelId(config)
                } else {
                    (if (config.needSound == 1 && config.needVibrate == 0) {
                        "notification_sound_only"
                    } else if (config.needSound == 0 && config.needVibrate == 1) {
                        "notification_vibration_only"
                    } else if (config.needSound == 0 && config.needVibrate == 0) {
                        "notification_mute"
                    } else {
                        "notification_sound_vibration"
                    }).let {
                        // A muted user overrides the table result, but not a configured channel.
                        if (UserSession.getUser()?.isMute == true) {
                            "notification_mute"
                        } else {
                            it
                        }
                    }
                }
                // This builder applies no quiet-hours silencing, unlike the crime-report and
                // hot-news builders.
                val build =
                    NotificationCompat.Builder(NewsApplication.getApplication(), channelId)
                            .setSmallIcon(R.drawable.ic_notice).setColor(context.getColor(R.color.c5))
                            .setAutoCancel(true)
                            .setGroup("push_" + System.currentTimeMillis())
                            .setContentTitle(news.showTitle)
                            .setContentText(news.showTitle)

                // On Android 12+ the compact view fills both the collapsed and expanded slots.
                // Otherwise the chosen collapsed layout does. The heads-up slot always shows the
                // full view with buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && remoteViews2 != null) {
                    build.setCustomContentView(remoteViews2)
                    build.setCustomBigContentView(remoteViews2)
                    build.setCustomHeadsUpContentView(remoteViews1)
                } else {
                    build.setCustomContentView(remoteViews)
                    build.setCustomBigContentView(remoteViews)
                    build.setCustomHeadsUpContentView(remoteViews1)
                }
                build.setContentIntent(LockScreenHelper.getContentPendingIntent(context, news, config.pushType))
                // When permission is granted, useAc is 1 and the keyguard is locked, a dismiss
                // PendingIntent is attached as the delete intent. No full-screen intent is set in
                // this builder.
                if (FullScreenPermissionChecker.isGranted(context)) {
                    if (config.useAc == 1) {
                        val keyguardManager =
                            NewsApplication.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                        val isKeyguardSecure = keyguardManager.isKeyguardSecure
                        val isKeyguardLocked = keyguardManager.isKeyguardLocked
                        val isDeviceLocked = keyguardManager.isDeviceLocked
                        val isDeviceSecure = keyguardManager.isDeviceSecure

                        if (isKeyguardLocked) {
                            val dismissPendingIntent =
                                LockScreenHelper.getDismissPendingIntent(context, news.newsId, false, "")
                            build.setDeleteIntent(dismissPendingIntent)
                        }
                    }
                }
                val notification = build.build()
                // Both MMKV markers are written after build() and before the notification is
                // returned. Failed writes are ignored.
                try {
                    MMKV.defaultMMKV().encode("intent_key_ac_push_id", -2)
                } catch (tr: Exception) {
                    tr.toString()
                }
                try {
                    MMKV.defaultMMKV().encode("intent_key_push_id", 10008)
                } catch (tr: Exception) {
                    tr.toString()
                }
                // isResident adds FLAG_NO_CLEAR, so clearing all notifications leaves this one in
                // place.
                if (config.isResident) {
                    notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
                }
                notification
            } catch (t: Throwable) {
                null
            }
        }
    }

    /**
     * Posts a prebuilt crime-report notification and records its show state. Every step is skipped
     * when the notification is null.
     */
    private class CrimeReportPushTask(private val notification: Notification?, private val config: PushConfig,
            private val event: String
    ) {
        suspend fun run() {
            try {
                if (notification != null) {
                    // PushFailCode is reset only when there is a notification to post, just before
                    // the post itself.
                    PushFailCode.reset()
                    val notificationManagerCompat =
                        NotificationManagerCompat.from(NewsApplication.getApplication())
                    // Posted under the fixed id 10013, so a later post through this task replaces
                    // the earlier one.
                    notificationManagerCompat.notify(10013, notification)
                    // The stored crime report is cleared, and the config is saved under
                    // key_daily_paper_config, before the timestamps are written.
                    PushPrefStore.saveObject("KEY_CRIME_REPORT_PUSH", null)
                    val now = System.currentTimeMillis()
                    PushPrefStore.saveObject("key_daily_paper_config", config)
                    // The same timestamp is saved as milliseconds and as a dash-formatted date,
                    // and again as the last normal push time.
                    PushPrefStore.saveLong("key_last_push_cirme_report_time2", now)
                    val current = DateUtils.formatDateDash(now)
                    PushPrefStore.saveString("key_last_push_cirme_report_date2", current)
                    PushPrefStore.saveLong("last_normal_push_show_time", now)
                    // Per-screen timestamps are written only when useAc is 0. Any screenStatus
                    // other than 4 or 3 records none.
                    if (config.useAc == 0) {
                        DateUtils.formatDateTime(now)
                        // 4: unlock push, 3: bright screen push
                        when (config.screenStatus) {
                            4 -> {
                                DateUtils.formatDateTime(now)
                                PushPrefStore.saveLong("last_unlock_push_show_time", now)
                            }

                            3 -> {
                                DateUtils.formatDateTime(now)
                                PushPrefStore.saveLong("last_bright_screen_push_show_time", now)
                            }
                        }
                    }
                    Analytics.tracker.logEvent("Sum_Push_Show")
                    CoreBusinessEvent.onShowEvent(event, config.pushType)
                    // Ads are loaded without preload only when preLoadAds is 1. The screen is
                    // woken only if it is off and lightScreen is 1.
                    if (config.preLoadAds == 1) {
                        AdHelper.loadAdsWithoutPreload()
                    }
                    if (DeviceUtils.isScreenOff(NewsApplication.getApplication()) && config.lightScreen == 1) {
                        DeviceUtils.wakeUpScreen(NewsApplication.getApplication() )
                    }
                }
            } catch (tr: Throwable) {
                // Any Throwable stops the remaining steps and is discarded without logging.
                tr.toString()
            }
        }
    }

    /**
     * Records that a hot-news or morning-paper push was shown: timestamps, cached id lists,
     * analytics, ad loading and screen wake. It posts nothing itself.
     */
    class PushShowReportTask(
        private val config: PushConfig,
        private val event: String,
        private val isMorningPaper: Boolean,
    ) {

        suspend fun run() {
            try {
                val now = System.currentTimeMillis()
                // One timestamp is taken and reused for every key, so all records from a single
                // run agree.
                PushPrefStore.saveLong("last_normal_push_show_time", now)
                if (config.useAc == 0) {
                    DateUtils.formatDateTime(now)
                    // 4: unlock push, 3: bright screen push
                    when (config.screenStatus) {
                        4 -> {
                            DateUtils.formatDateTime(now)
                            PushPrefStore.saveLong("last_unlock_push_show_time", now)
                        }

                        3 -> {
                            DateUtils.formatDateTime(now)
                            PushPrefStore.saveLong("last_bright_screen_push_show_time", now)
                        }
                    }
                }
                // isMorningPaper selects which pair of keys receives the show time and the
                // dash-formatted date.
                if (isMorningPaper) {
                    PushPrefStore.saveLong("last_morning_paper_push_show_time", now)
                    val current = DateUtils.formatDateDash(now)
                    PushPrefStore.saveString("last_morning_paper_show_date", current)
                } else {
                    PushPrefStore.saveLong("last_hot_news_push_show_time", now)
                    val current = DateUtils.formatDateDash(now)
                    PushPrefStore.saveString("last_hot_news_push_show_date", current)
                }
                // The matching cache of news ids is replaced with an empty list: the morning cache
                // for the morning paper, the night cache otherwise.
                if (isMorningPaper) {
                    PushPrefStore.putArray("morning_news_cache", emptyList<Long>())
                } else {
                    PushPrefStore.putArray("night_news_cache", emptyList<Long>())
                }
                Analytics.tracker.logEvent("Sum_Push_Show")
                CoreBusinessEvent.onShowEvent(event, config.pushType)
                if (config.preLoadAds == 1) {
                    AdHelper.loadAdsWithoutPreload()
                }
                // The screen is woken only when it is off and lightScreen is 1. The preLoadAds
                // check just before it is independent of this.
                if (DeviceUtils.isScreenOff(NewsApplication.getApplication()) && config.lightScreen == 1) {
                    DeviceUtils.wakeUpScreen(NewsApplication.getApplication())
                }
            } catch (tr: Throwable) {
                // Any Throwable stops the remaining steps and is discarded without logging.
                tr.toString()
            }
        }
    }
}
