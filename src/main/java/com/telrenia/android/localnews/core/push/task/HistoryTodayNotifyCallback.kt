/*
 * Invoked with an optional bitmap, posts the "Today in History" news notification built from the
 * push's article. invoke first asks the task whether the push's screen status allows showing, and
 * if not it logs a show-fail event and stops. Otherwise it fills up to three RemoteViews and picks
 * a channel and a quiet-hours silence flag. It then builds the notification, adding a full-screen
 * intent when allowed, posts it under a fixed id and records times in PushPrefStore. The outcome
 * becomes a numeric code: 0 triggers analytics, timestamps, a background full-content coroutine
 * and a show-count increment on the task, and any other code is logged as a show failure.
 */
package com.telrenia.android.localnews.core.push.task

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

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.launch

import language.LanguageHelper

import notification.LockScreenHelper
import notification.NotificationFactory

import app.push.notify.FullContentNewsCoroutine

import push.PushFailCode

import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.NewsCoroutines
import app.news.util.formatCountLocalized
import app.news.util.NotificationChannelHelper
import app.news.util.PushPrefStore
import app.news.util.ThemeColorHelper

/**
 * Holds the task, push payload, article and config for one display attempt. The task supplies the
 * screen check, push validation and show counting. Config drives the channel choice, the resident
 * flag, the full-screen intent and screen lighting.
 */
class HistoryTodayNotifyCallback(
    private val task: PushNotifyTask,
    private val push: FcmPush,
    private val news: News,
    private val config: PushConfig
) : Function1<Bitmap?, Unit> {
    override fun invoke(bitmap: Bitmap?) {
        // When the task rejects the push's screen status, nothing is built or posted, and the
        // failure is reported with CONFIG_DISABLED rather than with a code from the build step.
        val isScreenConditionsMet = task.isKeyguardConditionMet(push.screenStatus)
        news.noticeType
        if (!isScreenConditionsMet) {
            val events = arrayOf(
                "Type", "HistoryTodayNews",
                "PushID", push.pushId,
                "Code", PushFailCode.CONFIG_DISABLED.toString()
            )
            Analytics.trackEventWithParams("Sum_FcmPush_ShowFail", *events)
            return
        }
        val app = NewsApplication.Companion
        val nm = NotificationManagerCompat.from(app.getApplication())
        val context = app.requireBaseContext()
        // Every build step sits inside one try, so any Throwable from resource lookups or from the
        // RemoteViews and builder calls turns the whole result into null. That null is reported
        // below as NOTIFICATION_NULL.
        val notification = try {
            // Q and later on non-legacy devices use the full layout, the same one used for the big
            // view; other devices get the _64 variant. Only the full layout receives the comment
            // and not-interested button setup below.
            val layoutId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isLegacyDevice()) {
                R.layout.layout_history_today_new_notification
            } else {
                R.layout.layout_history_today_new_notification_64
            }

            // At least 10 comments shows the localized total, so 10 is formatted into
            // App_Comment_Total, while 9 or fewer shows the App_Comment_Add text.
            val commentText = if (news.commentCount >= 10) {
                context.getString(
                    R.string.App_Comment_Total,
                    formatCountLocalized(news.commentCount.toLong())
                )
            } else {
                context.getString(R.string.App_Comment_Add)
            }
            val notInterestedText = context.getString(R.string.App_Not_Interested)

            val showRemoteViews = RemoteViews(app.getApplication().packageName, layoutId).apply {
                setTextViewText(R.id.tv_push_title, context.getString(R.string.App_TodayInHistory))
                setTextViewText(R.id.tv_time, DateUtils.formatMonthDay(context, news.dayTime))

                // Without a bitmap the logo placeholder stays visible; with one, the logo is
                // hidden and the bitmap goes into the news image view. The big and collapsed views
                // repeat the same switch.
                if (bitmap == null) {
                    setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                } else {
                    setViewVisibility(R.id.iv_news_logo, View.GONE)
                    setImageViewBitmap(R.id.iv_news, bitmap)
                }

                when {
                    // Video wins over voice when both flags are set, and with neither flag the
                    // type badge is hidden.
                    news.isVideoNews -> {
                        setViewVisibility(R.id.iv_type, View.VISIBLE)
                        setImageViewResource(R.id.iv_type, R.drawable.icon_video)
                    }
                    news.isVoiceNews -> {
                        setViewVisibility(R.id.iv_type, View.VISIBLE)
                        setImageViewResource(R.id.iv_type, R.drawable.ic_audio_frequency_list)
                    }
                    else -> setViewVisibility(R.id.iv_type, View.GONE)
                }
                setTextViewText(R.id.tv_news_title, news.showTitle)

                // Only this branch wires the buttons, matching the layout chosen above, so on
                // older or legacy devices the _64 layout gets no button text or click intents.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isLegacyDevice()) {
                    setTextViewText(R.id.btn_comment_count, commentText)
                    setTextViewText(R.id.btn_not_interested, notInterestedText)
                    setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                    setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))

                    // The third argument is news.id converted to Int plus 30025, so it differs per
                    // article: id 12 gives 30037. 10008 is also the id the notification is posted
                    // under.
                    setOnClickPendingIntent(
                        R.id.btn_comment_count,
                        LockScreenHelper.getCommentIntent(
                            context,
                            10008,
                            news.id.toInt() + 30025,
                            news,
                            "HistoryTodayNews"
                        )
                    )
                    setOnClickPendingIntent(
                        R.id.btn_not_interested,
                        LockScreenHelper.getNotInterestedIntent(
                            context,
                            10008,
                            news,
                            "HistoryTodayNews"
                        )
                    )
                }
            }

            // The expanded view always uses the full layout with both buttons, whatever the SDK
            // level or legacy status, so the button actions are reachable whenever it is expanded.
            val bigContentRemoteViews = RemoteViews(
                app.getApplication().packageName,
                R.layout.layout_history_today_new_notification
            ).apply {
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
                    else -> setViewVisibility(R.id.iv_type, View.GONE)
                }
                setTextViewText(R.id.tv_news_title, news.showTitle)

                setTextViewText(R.id.btn_comment_count, commentText)
                setTextViewText(R.id.btn_not_interested, notInterestedText)
                setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))

                setOnClickPendingIntent(
                    R.id.btn_comment_count,
                    LockScreenHelper.getCommentIntent(
                        context,
                        10008,
                        news.id.toInt() + 30025,
                        news,
                        "HistoryTodayNews"
                    )
                )
                setOnClickPendingIntent(
                    R.id.btn_not_interested,
                    LockScreenHelper.getNotInterestedIntent(
                        context,
                        10008,
                        news,
                        "HistoryTodayNews"
                    )
                )
            }

            // Users whose language is jp, kr, in or hi get the _48_1 collapsed layout; every other
            // language gets _48.
            val collapsedLayoutId = when (LanguageHelper.userLanguage) {
                "jp", "kr", "in", "hi" -> R.layout.layout_history_today_new_notification_48_1
                else -> R.layout.layout_history_today_new_notification_48
            }
            // Only built on Android S and later; below S it stays null and the builder falls back
            // to showRemoteViews.
            val simplifyCollapseRemoteViews: RemoteViews?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                simplifyCollapseRemoteViews = RemoteViews(app.getApplication().packageName, collapsedLayoutId)
                // A failure while filling is printed and swallowed. The view was created before
                // the try, so it stays non-null and is still used even if only partly filled.
                try {
                    simplifyCollapseRemoteViews.apply {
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
                            else -> setViewVisibility(R.id.iv_type, View.GONE)
                        }
                        setTextViewText(R.id.tv_news_title, news.showTitle)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                simplifyCollapseRemoteViews = null
            }

            // Theme text colors override the layout colors only when the helper is enabled. On Q
            // non-legacy devices just the news title of the show view is recolored, elsewhere its
            // header title is recolored too, and the big view only ever gets its news title
            // recolored.
            if (ThemeColorHelper.isEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isLegacyDevice()) {
                    showRemoteViews.setTextColor(
                        R.id.tv_news_title,
                        ThemeColorHelper.forContext(context).textColor
                    )
                } else {
                    val cv = ThemeColorHelper.forContext(context)
                    showRemoteViews.setTextColor(R.id.tv_push_title, cv.textColor)
                    showRemoteViews.setTextColor(R.id.tv_news_title, cv.textColor)
                }
                bigContentRemoteViews.setTextColor(
                    R.id.tv_news_title,
                    ThemeColorHelper.forContext(context).textColor
                )
            }

            // createChannels runs before the enabled check, so the channels exist before any id is
            // returned. When isChannelEnabled(config) is false, a fallback is chosen from
            // needSound/needVibrate: 1/0 gives sound only, 0/1 vibration only and 0/0 mute, while
            // any other pair keeps sound_vibration. A muted user forces mute over all of these.
            val channelId = NewsApplication.INSTANCE.let { safeApp ->
                val notifyFactory = NotificationFactory
                notifyFactory.createChannels(safeApp)
                if (notifyFactory.isChannelEnabled(config)) {
                    NotificationChannelHelper.getChannelId(config)
                } else {
                    var cId = "notification_sound_vibration"
                    if (config != null) {
                        if (config.needSound == 1 && config.needVibrate == 0) {
                            cId = "notification_sound_only"
                        }
                        if (config.needSound == 0 && config.needVibrate == 1) {
                            cId = "notification_vibration_only"
                        }
                        if (config.needSound == 0 && config.needVibrate == 0) {
                            cId = "notification_mute"
                        }
                    }
                    if (UserSession.getUser()?.isMute == true) {
                        cId = "notification_mute"
                    }
                    cId
                }
            }

            // Quiet hours: 23:00 to 07:00
            val isDNDModeInDND = UserSession.getUser()?.isDNDMode == true && run {
                // The quiet range in seconds is [82800, 86400) or [0, 25200): 06:59:59 is 25199
                // and silences, while 07:00:00 is 25200 and does not. The clock is only read when
                // the user has DND mode on, because && short-circuits.
                val seconds = DateUtils.getSecondsOfDay()
                (23 * 60 * 60 <= seconds && seconds < 24 * 60 * 60) || (0 <= seconds && seconds < 7 * 60 * 60)
            }

            NotificationCompat.Builder(app.getApplication(), channelId).apply {
                setSmallIcon(R.drawable.ic_notice)
                setColor(context.getColor(R.color.c5))
                // This only silences this post; the channel chosen above is unchanged.
                if (isDNDModeInDND) {
                    setSilent(true)
                }
                setAutoCancel(true)
                // The group key carries the current millisecond, so separate posts land in
                // different groups and are not bundled together.
                setGroup("push_${System.currentTimeMillis()}")
                setContentTitle(news.showTitle)
                setContentText(news.showTitle)

                when {
                    // On S and later the compact collapsed view serves as both the heads-up and
                    // the content view; otherwise the SDK-dependent show view does. The big view
                    // is the same in both cases.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && simplifyCollapseRemoteViews != null -> {
                        setCustomHeadsUpContentView(simplifyCollapseRemoteViews)
                        setCustomContentView(simplifyCollapseRemoteViews)
                        setCustomBigContentView(bigContentRemoteViews)
                    }
                    else -> {
                        setCustomHeadsUpContentView(showRemoteViews)
                        setCustomContentView(showRemoteViews)
                        setCustomBigContentView(bigContentRemoteViews)
                    }
                }

                setContentIntent(LockScreenHelper.getHistoryTodayIntent(context, news))

                // A full-screen intent is set only when the permission check passes, config.useAc
                // is 1 and the keyguard is currently locked; the trailing true marks it high
                // priority. In every other case the notification posts without it.
                if (FullScreenPermissionChecker.canShowFullScreen(context)) {
                    config.useAc
                    if (config.useAc == 1) {
                        val keyguardManager =
                            app.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                        keyguardManager.isKeyguardSecure
                        keyguardManager.isKeyguardLocked
                        keyguardManager.isDeviceLocked
                        keyguardManager.isDeviceSecure
                        if (keyguardManager.isKeyguardLocked) {
                            setFullScreenIntent(
                                LockScreenHelper.getLockScreenIntent(
                                    context,
                                    news.newsId,
                                    true,
                                    news.pushId
                                ), true
                            )
                        }
                    }
                }
            }.build().apply {
                // This runs on the built notification before posting, so the value is stored even
                // if posting later fails. Storage errors are swallowed so they cannot discard the
                // notification.
                try {
                    MMKV.defaultMMKV().encode("intent_key_ac_push_id", -2)
                } catch (exception: Exception) {
                    exception.toString()
                }
                // A resident config makes the notification ongoing, so it cannot be swiped away.
                if (config.isResident) {
                    flags = flags or Notification.FLAG_ONGOING_EVENT
                }
            }
        } catch (th: Throwable) {
            th.toString()
            null
        }

        // Code becomes 0 only when posting succeeds; a throw while posting or storing is reported
        // with a failure code.
        val code = if (notification == null) {
            PushFailCode.NOTIFICATION_NULL
        } else {
            try {
                PushFailCode.reset()
                // Posting uses the fixed id 10008, so a new history post replaces any earlier
                // notification shown with that id. The last-push time, the date and the whole
                // config are stored only after notify returns.
                app.getApplication().let { safeApp ->
                    nm.notify(10008, notification)
                    PushPrefStore.run {
                        putLong("key_last_push_history_today_time", System.currentTimeMillis())
                        putString("key_last_push_history_today_date", DateUtils.formatDateDash(System.currentTimeMillis()))
                        putObject("key_daily_paper_config", config)
                    }

                    // The screen is lit only when it is locked and config.lightScreen is 1.
                    if (DeviceUtils.isScreenLocked(safeApp) && config.lightScreen == 1) {
                        DeviceUtils.lightUpScreen(safeApp)
                    }
                }
                0
            } catch (th: Throwable) {
                th.toString()
                PushFailCode.DISPLAY_FAILED
            }
        }

        if (code == 0) {
            // The success path runs in this order: the task validates the push, ads may preload,
            // show events are logged, timestamps are saved, then the full-content coroutine starts
            // and the show count grows by one.
            task.validateFcmPush(push)
            val pushConfig = push.getPushConfigFromJson()
            // preLoadAds is read from the push's own JSON config, not from the config passed to
            // this callback, and a null result skips preloading.
            if (pushConfig != null && pushConfig.preLoadAds == 1) {
                AdHelper.loadAdsWithoutPreload()
            }
            Analytics.trackEvent("Sum_Push_Show")
            CoreBusinessEvent.onShowEvent("HistoryTodayNews", push.noticeType)
            Analytics.trackEventWithParam("Sum_FCMPush_Show", "PushID", push.pushId)

            val currentTime = System.currentTimeMillis()

            PushPrefStore.run {
                // The history date is written again from the same timestamp used for the last-show
                // time, overwriting the value stored right after notify.
                putString("key_last_push_history_today_date", DateUtils.formatDateDash(currentTime))
                putLong("key_fcm_push_last_show_time", currentTime)

                // Per-screen-state times are recorded only when config.useAc is 0: status 4 stores
                // the unlock time, status 3 stores the bright time, and other statuses store
                // nothing extra.
                if (config.useAc == 0) {
                    push.screenStatus
                    DateUtils.formatDateTime(currentTime)
                    if (push.screenStatus == 4) {
                        push.screenStatus
                        DateUtils.formatDateTime(currentTime)
                        putLong("key_unlock_push_last_show_time", currentTime)
                    }
                    if (push.screenStatus == 3) {
                        push.screenStatus
                        DateUtils.formatDateTime(currentTime)
                        putLong("key_bright_push_last_show_time", currentTime)
                    }
                }
            }

            // This is launched on the IO scope without waiting, so addShowCount runs right away
            // and does not depend on that coroutine finishing.
            NewsCoroutines.ioScope.launch { FullContentNewsCoroutine(push, task)() }
            task.addShowCount(1)
        } else {
            // The code here is NOTIFICATION_NULL or DISPLAY_FAILED. It is sent as a string under
            // the same event name as the screen-check failure.
            val events = arrayOf(
                "Type", "HistoryTodayNews",
                "PushID", push.pushId,
                "Code", code.toString()
            )
            Analytics.trackEventWithParams("Sum_FcmPush_ShowFail", *events)
        }
    }
}
