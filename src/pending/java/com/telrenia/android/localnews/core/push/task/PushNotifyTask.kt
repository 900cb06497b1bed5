package com.telrenia.android.localnews.core.push.task

import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import api.UserSession
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.tencent.mmkv.MMKV
import core.push.data.PushDataSource
import language.LanguageHelper
import notification.LockScreenHelper
import notification.NotificationFactory
import report.PushFailCode
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.NotificationChannelHelper
import app.news.util.formatCountLocalized
import util.lastLoadTime

/**
 * Decides whether the resident push may be refreshed, and builds and posts one news notification
 * through NotificationBuilderCallback.
 */
class PushNotifyTask {

    /**
     * 首日不显示
     * 无权限不显示
     * 横屏不显示
     * 时间段外不显示
     */
    private suspend fun refreshResidentPush(pushType: Int) {
        // A null config ends the call with nothing shown. Every check below returns early, so any
        // single failing rule suppresses the refresh.
        val init = PushDataSource.instance.repository.getPushConfig("8", pushType)
        if (init != null) {
            init.toString()
            // When firstDayShow is 0, nothing is shown until getPermissionGuideDays() reaches 2.
            if (init.firstDayShow == 0) {
                if (DateUtils.getPermissionGuideDays() < 2) {
                    return
                }
            }
            // 前台时不展示
            if (init.receptionDisplay == 0) {
                if (AppLifecycleCallbacks.appStarted) {
                    return
                }
            }
            // 横屏 设置为不展示
            if (init.langscapeDisplay == 0) {
                if (!NewsApplication.isPortrait) {
                    return
                }
            }
            // 两次弹窗间隔时间
            val showExpire: Int = init.showExpire

            //间隔显示时间
            val lastShowTime = try {
                MMKV.defaultMMKV().decodeLong(
                    "last_resident_push_show_time"
                )
            } catch (e: Exception) {
                e.toString()
                0L
            }
            // showExpire is in minutes. For example, 30 becomes 30 * 60 * 1000 = 1,800,000 ms, and
            // a show 20 minutes ago (1,200,000 ms) returns here.
            if (System.currentTimeMillis() - lastShowTime < showExpire * 60 * 1000) {
                return
            }

            // 显示时间
            if (isInShowTime(init.startTime, init.endTime)) {
                // 10秒内不重复刷新
                val canRequest = lastLoadTime.let {
                    // Only a gap of 1 to 9,999 ms since lastLoadTime blocks the request. A gap of
                    // 0, a negative gap, or one of 10 s or more passes and stores the new time.
                    // For example, last 1,000 and now 5,000 gives 4,000 and is blocked; now 12,000
                    // gives 11,000 and passes.
                    val time = System.currentTimeMillis()
                    val interval = time - it
                    (interval in 1 until 10 * 1000).not()
                        .also { if (it) lastLoadTime = time }
                }
                if (canRequest) {
                    // The broadcast carries pushType under "INTENT_KEY_STATUS" and is sent only
                    // with full-screen permission. Without it, the stored show time is zeroed so
                    // the interval check cannot hold back the next attempt.
                    if (FullScreenPermissionChecker.hasPermission(NewsApplication.application())) {
                        NewsApplication.application().sendBroadcast(
                            Intent("com.telrenia.android.dailynews.resident.refresh")
                                .putExtra("INTENT_KEY_STATUS", pushType)
                        )
                    } else {
                        // 无权限时重置上次展示时间
                        try {
                            MMKV.defaultMMKV().encode("last_resident_push_show_time", 0L)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs with the loaded image, or null when there is none. It builds and posts the
     * notification, then always calls launchPushNotify, even when building throws.
     */
    private class NotificationBuilderCallback(
        private val news: News,
        private val config: PushConfig,
        private val eventFun: String,
        private val task: PushNotifyTask
    ) : Function1<Bitmap?, Unit> {

        override fun invoke(bitmap: Bitmap?) {
            // Runs before any building, so it is reached even when the build below fails.
            PushFailCode.onNotify()
            val context = NewsApplication.requireBaseContext()
            // A news item counts as custom by noticeType "9" or by its push flag. The custom path
            // reads title and content from customInfo.
            val isCustomNews = news.noticeType == "9"
                    || news.isCustomNewsForPush
            try {
                // At 10 or more comments the button shows the formatted total; below that it shows
                // the add-comment prompt.
                val isPreActiveShow = news.commentCount >= 10 // 10条以上评论时展示评论数

                //设置展示数据
                if (isCustomNews) {
                    news.customInfo = news.customInfoFromJson
                }
                // Both local edit and local custom news share 30014; any unlisted eventFun gets
                // 30003.
                val clickCode: Int = when (eventFun) {
                    "News_EditNews_Local" -> 30014
                    "News_coustom_Local" -> 30014
                    "Video_Local" -> 30019
                    else -> 30003
                }

                // The same id is used for notify and for every pending intent, so a later post
                // with this id replaces the earlier notification.
                val notifyId: Int = news.newsId.toInt()
                news.pushGroup
                val groupName = NotificationFactory.getGroupName(news)

                //评论数
                val commentCount: String = if (isPreActiveShow) {
                    context.getString(
                        R.string.App_Comment_Total,
                        formatCountLocalized(news.commentCount)
                    )
                } else {
                    context.getString(R.string.App_Comment_Add)
                }
                //不感兴趣
                val notInterested: String = context.getString(R.string.App_Not_Interested)

                var content = ""
                if (news.isCustomNewsForPush) {
                    val text: String? = news.customInfo?.content
                    if (text != null) {
                        // Line breaks are removed, so "a\nb" becomes "ab". If only line breaks
                        // were present and the result is empty, the original text is kept.
                        content = text.replace("\r\n|\r|\n|\n\r".toRegex(), "")
                        if (content.isNullOrEmpty()) {
                            content = text
                        }
                    }
                } else {
                    val text: String? = news.content
                    if (text != null) {
                        content = text.replace("\r\n|\r|\n|\n\r".toRegex(), "")
                        if (content.isNullOrEmpty()) {
                            content = text
                        }
                    }
                }

                val bigLayout: Int
                // The 200 layouts are used only on Android 10+ on devices not flagged special;
                // everything else gets the 64 layout.
                bigLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isSpecialDevice()) {
                    if (isCustomNews) R.layout.layout_normal_notification_b_200
                    else R.layout.layout_normal_notification_a_200
                } else {
                    R.layout.layout_normal_notification_a_64
                }
                // Unlike bigLayout, this view uses a 200 layout on every SDK level.
                val contentView = if (!isCustomNews) {
                    R.layout.layout_normal_notification_a_200
                } else {
                    R.layout.layout_normal_notification_b_200

                }
                val builderContentView = RemoteViews(context.packageName, contentView)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    builderContentView.setViewVisibility(
                        R.id.title_ll,
                        android.view.View.GONE
                    )
                }
                //设置通知栏大标题
                builderContentView.setTextViewText(R.id.tv_group, groupName)
                //设置内容标题
                if (isCustomNews) {
                    builderContentView.setTextViewText(R.id.tv_title, news.customInfo?.title)
                } else {
                    builderContentView.setTextViewText(R.id.tv_title, news.title)
                }
                builderContentView.setTextViewText(R.id.tv_content, content)
                // With no bitmap the placeholder logo stays visible and iv_news is left unset. The
                // same rule repeats for each view below.
                if (bitmap != null) {
                    builderContentView.setViewVisibility(R.id.iv_news_logo, android.view.View.GONE)
                    builderContentView.setImageViewBitmap(R.id.iv_news, bitmap)
                } else {
                    builderContentView.setViewVisibility(R.id.iv_news_logo, android.view.View.VISIBLE)
                }

                NotificationFactory.applyNewsStyle(builderContentView, news)

                builderContentView.setTextViewText(R.id.btn_comment_count, commentCount)
                builderContentView.setTextViewText(R.id.btn_not_interested, notInterested)

                builderContentView.setTextColor(
                    R.id.btn_comment_count,
                    context.getColor(R.color.c5)
                )
                builderContentView.setTextColor(
                    R.id.btn_not_interested,
                    context.getColor(R.color.c5)
                )
                builderContentView.setOnClickPendingIntent(
                    R.id.btn_comment_count,
                    LockScreenHelper.buildCommentIntent(context, notifyId, clickCode, news, eventFun)
                )
                builderContentView.setOnClickPendingIntent(
                    R.id.btn_not_interested,
                    LockScreenHelper.buildNotInterestedIntent(context, notifyId, news, eventFun)
                )

                // 填大图
                val builderBigContentView = RemoteViews(context.packageName, bigLayout)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    builderBigContentView.setViewVisibility(R.id.title_ll, android.view.View.GONE)
                }
                //设置通知栏大标题
                builderBigContentView.setTextViewText(R.id.tv_group, groupName)
                //设置内容标题
                if (isCustomNews) {
                    builderBigContentView.setTextViewText(R.id.tv_title, news.customInfo?.title)
                } else {
                    builderBigContentView.setTextViewText(R.id.tv_title, news.title)
                }
                builderBigContentView.setTextViewText(R.id.tv_content, content)
                if (bitmap != null) {
                    builderBigContentView.setViewVisibility(
                        R.id.iv_news_logo,
                        android.view.View.GONE
                    )
                    builderBigContentView.setImageViewBitmap(R.id.iv_news, bitmap)
                } else {
                    builderBigContentView.setViewVisibility(R.id.iv_news_logo, android.view.View.VISIBLE)
                }

                NotificationFactory.applyNewsStyle(builderBigContentView, news)

                builderBigContentView.setTextViewText(R.id.btn_comment_count, commentCount)
                builderBigContentView.setTextViewText(R.id.btn_not_interested, notInterested)

                builderBigContentView.setTextColor(
                    R.id.btn_comment_count,
                    context.getColor(R.color.c5)
                )
                builderBigContentView.setTextColor(
                    R.id.btn_not_interested,
                    context.getColor(R.color.c5)
                )
                builderBigContentView.setOnClickPendingIntent(
                    R.id.btn_comment_count,
                    LockScreenHelper.buildCommentIntent(context, notifyId, clickCode, news, eventFun)
                )
                builderBigContentView.setOnClickPendingIntent(
                    R.id.btn_not_interested,
                    LockScreenHelper.buildNotInterestedIntent(context, notifyId, news, eventFun)
                )

                // 通知栏折叠
                val layout = if (LanguageHelper.getUserLanguage() == "jp" ||
                    LanguageHelper.getUserLanguage() == "kr" ||
                    LanguageHelper.getUserLanguage() == "in" ||
                    LanguageHelper.getUserLanguage() == "hi"
                ) {
                    // jp, kr, in and hi get the 48_1 collapsed layout; all other languages get 48.
                    R.layout.layout_normal_notification_a_48_1
                } else {
                    R.layout.layout_normal_notification_a_48
                }
                // The compact view is built only on Android 12+. It stays null below that, which
                // sends the code below into the older layout branch.
                val remoteViews = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val remoteViews = RemoteViews(context.packageName, layout)
                    //设置通知栏大标题
                    remoteViews.setTextViewText(R.id.tv_group, groupName)
                    //设置内容标题
                    if (isCustomNews) {
                        remoteViews.setTextViewText(
                            R.id.tv_title,
                            news.customInfo?.title
                        )
                    } else {
                        remoteViews.setTextViewText(
                            R.id.tv_title,
                            news.title
                        )
                    }
                    if (bitmap != null) {
                        remoteViews.setViewVisibility(
                            R.id.iv_news_logo,
                            android.view.View.GONE
                        )
                        remoteViews.setImageViewBitmap(R.id.iv_news, bitmap)
                    } else {
                        remoteViews.setViewVisibility(
                            R.id.iv_news_logo,
                            android.view.View.VISIBLE
                        )
                    }
                    NotificationFactory.applyNewsStyle(remoteViews, news)

                    remoteViews
                } else {
                    null
                }

                // Channels are created before the builder so that the chosen channel id exists
                // when the notification is posted.
                NotificationFactory.initChannels(NewsApplication.application())
                // Only the exact sound/vibrate pairs 1/0, 0/1 and 0/0 change the default channel,
                // and a muted user overrides them all.
                val channelId = if (NotificationFactory.isCustomChannel(config)) {
                    NotificationChannelHelper.getChannelId(config)
                } else {
                    var channelId = "notification_sound_vibration"
                    if (config != null && config.needSound == 1 && config.needVibrate == 0) {
                        channelId = "notification_sound_only"
                    }
                    if (config != null && config.needSound == 0 && config.needVibrate == 1) {
                        channelId = "notification_vibration_only"
                    }
                    if (config != null && config.needSound == 0 && config.needVibrate == 0) {
                        channelId = "notification_mute"
                    }
                    val user = UserSession.user
                    if (user != null && user.isMute) {
                        channelId = "notification_mute"
                    }
                    channelId
                }

                val builder = NotificationCompat.Builder(
                    context,
                    channelId
                )

                builder
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSmallIcon(R.drawable.ic_notice)
                    .setColor(context.getColor(R.color.c5))
                    .also {
                        val user = UserSession.user
                        if (user != null && user.isDNDMode) {
                            val seconds = DateUtils.getSecondsOfDay()
                            // 82800 s is 23:00 and 25200 s is 07:00. In DND mode, a post between
                            // 23:00 and 06:59:59 keeps its channel but makes no sound.
                            if (82800 <= seconds && seconds < 86400 || (0 <= seconds && seconds < 25200)) {
                                // 23:00:00 - 23:59:59
                                // 00:00:00 - 06:59:59
                                it.setSilent(true)
                            }
                        }
                    }

                builder.setGroup("push_news")

                builder.setContentTitle(news.title)
                builder.setTicker(news.title)

                // On Android 12+ the compact view is used collapsed and for heads-up, and
                // contentView when expanded. Below that, bigLayout is the collapsed view and
                // contentView the expanded one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && remoteViews != null) {
                    builder.setCustomHeadsUpContentView(remoteViews)
                    builder.setCustomContentView(remoteViews)
                    builder.setCustomBigContentView(builderContentView)
                } else {
                    builder.setCustomContentView(builderBigContentView)
                    builder.setCustomBigContentView(builderContentView)
                }

                //内容点击Intent
                builder.setContentIntent(
                    LockScreenHelper.buildContentIntent(
                        context,
                        notifyId,
                        clickCode,
                        0,
                        news, eventFun
                    )
                )

                //删除Intent
                builder.setDeleteIntent(LockScreenHelper.buildDeleteIntent(context, notifyId))
                val notification = builder.build()

                // A resident config marks the notification ongoing, so the user cannot swipe it
                // away.
                if (config.isResident) {
                    notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
                }

                NotificationFactory.getNotificationManager(notifyId)
                    .notify(notifyId, notification)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            task.launchPushNotify(news, config, eventFun)
        }
    }
}
