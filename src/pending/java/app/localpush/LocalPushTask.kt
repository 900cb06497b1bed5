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

class LocalPushTask {

    private class PushNotificationBuilder(private val news: News, private val config: PushConfig):
        (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            if (config.useAc == 1) {
            }
            val notificationManagerCompat =
                NotificationManagerCompat.from(NewsApplication.helper.getApplication())
            // Notification id 10008 is the one the comment and not-interested intents below are
            // built with, so the previous notification of this kind is removed before the new one
            // is built.
            notificationManagerCompat.cancel(10008)

            val context = NewsApplication.helper.requireBaseContext()
            // A null notification is still handed to the job when building fails
            val notification = buildNotification(context, bitmap)
            MainScope().launch {
                val pushShowReportTask =
                    HistoryPushJob(notification, config, notificationManagerCompat, "HistoryTodayNews_Local", news)
                pushShowReportTask.run()
            }
        }

        private fun RemoteViews.fillCommon(context: Context, bitmap: Bitmap?) {
            setTextViewText(R.id.tv_push_title, context.getString(R.string.App_TodayInHistory))
            setTextViewText(R.id.tv_time, DateUtils.formatMonthDay(context, news.dayTime))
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
         * Any Throwable while building yields null rather than propagating, so the caller always
         * reaches the launch block.
         */
        private fun buildNotification(context: Context, bitmap: Bitmap?): Notification? {
            return try {
                // Both push-type fields are set on news before any pending intent is created from
                // it below.
                news.pushType = config.pushType.toInt()
                news.noticeType = config.pushType
                // The same condition (below Android 10 or compact mode) decides the button block
                // and the theme colouring further down; all three must change together.
                val remoteViews =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.useCompactNotification()) {
                        RemoteViews(
                            NewsApplication.helper.getApplication().packageName,
                            R.layout.layout_history_today_new_notification_64
                        )
                    } else {
                        RemoteViews(
                            NewsApplication.helper.getApplication().packageName,
                            R.layout.layout_history_today_new_notification
                        )
                    }

                // The total is shown only from 10 comments up, e.g. 12 gives the formatted count
                // of 12; 0 to 9 shows the add-comment label instead.
                val btnCommentCountText = if (news.commentCount >= 10) {
                    context.getString(R.string.App_Comment_Total, news.commentCount.toLong().formatCountLocalized())
                } else {
                    context.getString(R.string.App_Comment_Add)
                }
                val btnNotInteresetdText = context.getString(R.string.App_Not_Interested)

                remoteViews.fillCommon(context, bitmap)
                // The comment and not-interested buttons are filled only for the full layout
                // chosen above, never for the compact one.
                if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.useCompactNotification())) {
                    remoteViews.setTextViewText(R.id.btn_comment_count, btnCommentCountText)
                    remoteViews.setTextViewText(R.id.btn_not_interested, btnNotInteresetdText)
                    remoteViews.setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                    remoteViews.setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))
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
                    NewsApplication.helper.getApplication().packageName,
                    R.layout.layout_history_today_new_notification
                )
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
                // The _1 variant of the 48 layout is used only for the language codes jp, kr, in
                // and hi.
                val notificationView48 = if (lang == "jp" || lang == "kr" || lang == "in" || lang == "hi") {
                    R.layout.layout_history_today_new_notification_48_1
                } else {
                    R.layout.layout_history_today_new_notification_48
                }
                // remoteViews2 exists only on Android 12 and later; a failure while filling it is
                // swallowed, so a partly filled view can still be used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    remoteViews2 =
                        RemoteViews(
                            NewsApplication.helper.getApplication().packageName,
                            notificationView48
                        )
                    try {
                        remoteViews2.fillCommon(context, bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The compact layout also recolours the push title; the full and heads-up layouts
                // recolour only the news title.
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
                val app = NewsApplication.helper
                // Channels are created before the builder so that the chosen channel id is
                // registered when the notification is posted.
                NotificationFactory.createChannels(app.getApplication())
                // Without a config channel: sound 1 and vibrate 0 gives sound only, sound 0 and
                // vibrate 1 gives vibration only, both 0 gives mute, and any other pair gives
                // sound with vibration.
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
                        // A muted user forces the mute channel whatever the sound and vibrate
                        // flags say.
                        if (UserSession.getUser()?.isMute == true) {
                            "notification_mute"
                        } else {
                            it
                        }
                    }
                }
                val build =
                    NotificationCompat.Builder(app.getApplication(), channelId)
                            .setSmallIcon(R.drawable.ic_notice).setColor(context.getColor(R.color.c5))
                            .setAutoCancel(true)
                            .setGroup("push_" + System.currentTimeMillis())
                            .setContentTitle(news.showTitle)
                            .setContentText(news.showTitle)

                // On Android 12 and later the 48 layout is both the collapsed and the expanded
                // view; heads-up uses remoteViews1 in both branches.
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
                // A dismiss intent is set only when full-screen permission is granted, useAc is 1
                // and the keyguard is locked at build time.
                if (FullScreenPermissionChecker.isGranted(context)) {
                    if (config.useAc == 1) {
                        val keyguardManager =
                            app.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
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
                // Each store write has its own try so that a failure in one does not skip the
                // other or lose the built notification.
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
                // FLAG_NO_CLEAR is added to the built notification, after the builder has run.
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
     * Posts under id 10013 and then records the show; a null notification does nothing at all.
     */
    private class CrimeReportPushTask(private val notification: Notification?, private val config: PushConfig,
            private val event: String
    ) {
        suspend fun run() {
            try {
                if (notification != null) {
                    // Everything after notify runs only if notify did not throw; any Throwable
                    // ends the run silently with nothing recorded.
                    PushFailCode.reset()
                    val instance = NewsApplication.helper
                    val notificationManagerCompat =
                        NotificationManagerCompat.from(instance.getApplication())
                    notificationManagerCompat.notify(10013, notification)
                    // The stored crime-report push is cleared only once this notification has been
                    // posted.
                    PushPrefStore.saveObject("KEY_CRIME_REPORT_PUSH", null)
                    val now = System.currentTimeMillis()
                    PushPrefStore.saveObject("key_daily_paper_config", config)
                    PushPrefStore.saveLong("key_last_push_cirme_report_time2", now)
                    val current = DateUtils.formatDateDash(now)
                    PushPrefStore.saveString("key_last_push_cirme_report_date2", current)
                    PushPrefStore.saveLong("last_normal_push_show_time", now)
                    // Screen-status timestamps are recorded only when useAc is 0; other
                    // screenStatus values record nothing.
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
                    // Ads are loaded only when preLoadAds is exactly 1.
                    if (config.preLoadAds == 1) {
                        AdHelper.loadAdsWithoutPreload()
                    }
                    val instance1 = NewsApplication.helper
                    // The screen is woken only when it is off and lightScreen is 1.
                    if (DeviceUtils.isScreenOff(instance1.getApplication()) && config.lightScreen == 1) {
                        DeviceUtils.wakeUpScreen(instance1.getApplication() )
                    }
                }
            } catch (tr: Throwable) {
                tr.toString()
            }
        }
    }

    /**
     * Records a show that has already been posted; it never posts a notification itself.
     */
    private class PushShowReportTask(
        private val config: PushConfig,
        private val event: String,
        private val isMorningPaper: Boolean,
    ) {

        suspend fun run() {
            try {
                val now = System.currentTimeMillis()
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
                // isMorningPaper selects the morning-paper keys; otherwise the hot-news keys are
                // written.
                if (isMorningPaper) {
                    PushPrefStore.saveLong("last_morning_paper_push_show_time", now)
                    val current = DateUtils.formatDateDash(now)
                    PushPrefStore.saveString("last_morning_paper_show_date", current)
                } else {
                    PushPrefStore.saveLong("last_hot_news_push_show_time", now)
                    val current = DateUtils.formatDateDash(now)
                    PushPrefStore.saveString("last_hot_news_push_show_date", current)
                }
                // The matching news cache is emptied once the show time has been recorded.
                if (isMorningPaper) {
                    PushPrefStore.saveList("morning_news_cache", emptyList())
                } else {
                    PushPrefStore.saveList("night_news_cache", emptyList())
                }
                Analytics.tracker.logEvent("Sum_Push_Show")
                CoreBusinessEvent.onShowEvent(event, config.pushType)
                if (config.preLoadAds == 1) {
                    AdHelper.loadAdsWithoutPreload()
                }
                val instance = NewsApplication.helper
                if (DeviceUtils.isScreenOff(instance.getApplication()) && config.lightScreen == 1) {
                    DeviceUtils.wakeUpScreen(instance.getApplication())
                }
            } catch (tr: Throwable) {
                tr.toString()
            }
        }
    }
}
