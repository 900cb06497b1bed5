/*
 * Decides when and how news push notifications appear on the device, both for FCM data messages
 * and for pushes driven locally by screen state. An FCM message is parsed into an FcmPush, queued
 * so that only one is shown at a time, and then dispatched by notice type to the handlers for
 * papers, listen news, weather, crime reports or plain news. News notices are built by
 * NotificationBuilderCallback once their image has loaded, and are then recorded through
 * launchPushNotify. Shared state lives in the singleton from the companion: pushQueue and
 * isInitialized are guarded together by synchronized(pushQueue), the running mutex makes enqueued
 * callbacks wait for execute, and the cleanable set collects notice ids until clearNotifications
 * empties it.
 */
package com.telrenia.android.localnews.core.push.task

import android.app.Notification
import android.content.Context
import api.UserApiHolder
import app.localpush.LocalPushTask
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.news.util.PushPrefStore
import app.push.notify.CheckForcePushCoroutine
import app.push.notify.LocalNewsNotification
import app.push.notify.LocalPushShowResultCoroutine
import app.push.notify.LocalPushStrategyListRetCoroutine
import app.push.notify.PushNotifyCallback
import app.push.notify.fcmPushWorkCoroutine
import app.push.notify.pushSignInRemind
import app.push.notify.retainHotTopNews
import app.push.notify.retainRelateNews
import app.push.weather.PushPresentWeather
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.PushResult
import com.telrenia.android.localnews.network.rsp.CirmeReportPush
import core.push.data.LoadCallback
import json.GsonProvider
import java.util.Collections
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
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
import push.PushFailCode
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.NotificationChannelHelper
import app.news.util.formatCountLocalized
import util.lastLoadTime

/**
 * Callers reach one shared instance through the companion's lazy instance. The queue, the flag,
 * the mutex and the cleanable set are per object, so they only coordinate work that goes through
 * that same instance.
 */
class PushNotifyTask {

    /**
     * 首日不显示
     * 无权限不显示
     * 横屏不显示
     * 时间段外不显示
     */
    private suspend fun refreshResidentPush(pushType: Int) {
        // The stored config for push type "8" at the given screen state. When none is stored, the
        // resident notice is left untouched.
        val init = getLocalPushConfig("8", pushType)
        if (init != null) {
            init.toString()
            // With firstDayShow 0, nothing happens while DateUtils.getPermissionGuideDays()
            // returns 0 or 1.
            if (init.firstDayShow == 0) {
                if (DateUtils.getPermissionGuideDays() < 2) {
                    return
                }
            }
            // 前台时不展示
            if (init.receptionDisplay == 0) {
                // With receptionDisplay 0, the refresh is skipped while
                // AppLifecycleCallbacks.appStarted is true.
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
                // A failed read is treated as 0, just like a value that was never stored. Either
                // way the interval check then passes.
                MMKV.defaultMMKV().decodeLong(
                    "last_resident_push_show_time"
                )
            } catch (e: Exception) {
                e.toString()
                0L
            }
            // For example, showExpire 30 gives 1,800,000 ms, so a notice last shown 20 minutes
            // (1,200,000 ms) ago blocks this refresh.
            if (System.currentTimeMillis() - lastShowTime < showExpire * 60 * 1000) {
                return
            }

            // 显示时间
            if (isInShowTime(init.startTime, init.endTime)) {
                // 10秒内不重复刷新
                val canRequest = lastLoadTime.let {
                    val time = System.currentTimeMillis()
                    val interval = time - it
                    (interval in 1 until 10 * 1000).not()
                        .also { if (it) lastLoadTime = time }
                }
                if (canRequest) {
                    // With the permission, a broadcast carries the screen state as
                    // INTENT_KEY_STATUS. Without it, the stored last show time is reset to 0, so
                    // the showExpire interval cannot block the next attempt.
                    if (FullScreenPermissionChecker.hasPermission(NewsApplication.INSTANCE)) {
                        NewsApplication.INSTANCE.sendBroadcast(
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
     * The image loader hands it the loaded bitmap, or null when there is none. It builds up to
     * three RemoteViews (a normal, an expanded and, from Android 12 on, a collapsed/heads-up
     * view), picks a channel, and posts the notice under the news id. Any Throwable during
     * building is only printed; task.launchPushNotify runs afterwards either way, so a show is
     * recorded even when posting failed.
     */
    private class NotificationBuilderCallback(
        private val news: News,
        private val config: PushConfig,
        private val eventFun: String,
        private val task: PushNotifyTask
    ) : Function1<Bitmap?, Unit> {

        override fun invoke(bitmap: Bitmap?) {
            PushFailCode.onNotify()
            val context = NewsApplication.requireBaseContext()
            // Custom news takes its title and content from customInfo and uses the "b" layouts;
            // every other news uses its own fields and the "a" layouts.
            val isCustomNews = news.noticeType == "9"
                    || news.isCustomNewsForPush
            try {
                // The total is shown from 10 comments upward. For example, 9 comments show
                // App_Comment_Add, while 12 show App_Comment_Total filled with the localized "12".
                val isPreActiveShow = news.commentCount >= 10 // 10条以上评论时展示评论数

                //设置展示数据
                if (isCustomNews) {
                    // customInfo is parsed from its JSON first, because the title and content
                    // below are read from it.
                    news.customInfo = news.customInfoFromJson
                }
                // The code goes to the comment and content intents. eventFun comes from
                // getNewsTypeLocalTag, so group 2 yields "News_EditNews_Local" and 30014, group 5
                // yields "Video_Local" and 30019, and a plain news yields "News_Local" and 30003.
                val clickCode: Int = when (eventFun) {
                    "News_EditNews_Local" -> 30014
                    "News_coustom_Local" -> 30014
                    "Video_Local" -> 30019
                    else -> 30003
                }

                // The notice id is also the key stored in cleanable, so posting the same news
                // again reuses the same id.
                val notifyId: Int = news.newsId.toInt()
                news.pushGroup
                val groupName = NotificationFactory.getGroupName(news)

                //评论数
                val commentCount: String = if (isPreActiveShow) {
                    context.getString(
                        R.string.App_Comment_Total,
                        formatCountLocalized(news.commentCount.toLong())
                    )
                } else {
                    context.getString(R.string.App_Comment_Add)
                }
                //不感兴趣
                val notInterested: String = context.getString(R.string.App_Not_Interested)

                var content = ""
                if (isCustomNews) {
                    val text: String? = news.customInfo?.content
                    if (text != null) {
                        // Removes every CR and LF, so "a\nb" becomes "ab". When the text held
                        // nothing but line breaks, the raw text is kept instead. A null text
                        // leaves content empty.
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
                // Android 10 (Q) and later on devices that are not special get the 200 layout of
                // the matching kind. Older or special devices get the "a" 64 layout, even for
                // custom news.
                bigLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isSpecialDevice()) {
                    if (isCustomNews) R.layout.layout_normal_notification_b_200
                    else R.layout.layout_normal_notification_a_200
                } else {
                    R.layout.layout_normal_notification_a_64
                }
                // Unlike bigLayout, this choice does not depend on the Android version.
                val contentView = if (!isCustomNews) {
                    R.layout.layout_normal_notification_a_200
                } else {
                    R.layout.layout_normal_notification_b_200

                }
                val builderContentView = RemoteViews(context.packageName, contentView)
                // On Android 12 (S) and later, title_ll is hidden in every view built here.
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
                // With an image, the logo is hidden and the image fills iv_news; without one, only
                // the logo shows.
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
                // Both views wire their buttons to intents built from the same id, click code and
                // news, so either layout behaves the same.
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
                    // The "_1" collapsed layout is used when the user language is jp, kr, in or
                    // hi; every other language gets the plain 48 layout.
                    R.layout.layout_normal_notification_a_48_1
                } else {
                    R.layout.layout_normal_notification_a_48
                }
                // Built only on Android 12 (S) and later. Its null value on older versions selects
                // the older branch where the views are set on the builder.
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

                // Runs on every post, before a channel id is picked.
                NotificationFactory.initChannels(NewsApplication.INSTANCE)
                val channelId = if (NotificationFactory.isCustomChannel(config)) {
                    NotificationChannelHelper.getChannelId(config)
                } else {
                    // Default channel mapping: needSound 1 with needVibrate 0 gives sound_only, 0
                    // with 1 gives vibration_only, 0 with 0 gives mute, and any other pair stays
                    // sound_vibration. A muted user overrides all of these with mute.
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
                    val user = UserSession.getUser()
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
                        val user = UserSession.getUser()
                        if (user != null && user.isDNDMode) {
                            val seconds = DateUtils.getSecondsOfDay()
                            // For example, 25199 s (06:59:59) is silent and 25200 s (07:00:00) is
                            // not. Outside DND mode nothing is silenced.
                            if (82800 <= seconds && seconds < 86400 || (0 <= seconds && seconds < 25200)) {
                                // 23:00:00 - 23:59:59
                                // 00:00:00 - 06:59:59
                                it.setSilent(true)
                            }
                        }
                    }

                // Every news notice posted here shares the group "push_news".
                builder.setGroup("push_news")

                // The plain title and ticker use news.title even for custom news, whose views show
                // customInfo.title.
                builder.setContentTitle(news.title)
                builder.setTicker(news.title)

                // On Android 12 and later, the collapsed and heads-up views use the 48 layout and
                // the expanded view uses contentView. Before that, the collapsed view uses
                // bigLayout and the expanded view uses contentView.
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

                // The ongoing flag is added to the built notice, so it applies only to resident
                // configs.
                if (config.isResident) {
                    notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
                }

                NotificationFactory.getNotificationManager(notifyId)
                    .notify(notifyId, notification)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            // Runs after both success and failure.
            task.launchPushNotify(news, config, eventFun)
        }
    }

    /** The local pushes: morning and evening paper, today in history and the crime report. */
    val channelManager = LocalPushTask()

    /** The weather pushes. */
    val pushConfigStore: PushPresentWeather get() = PushPresentWeather.instance

    /** Loads the news the pushes show. */
    val newsRepository: PushDataSource get() = PushDataSource.instance

    /** The stored news. */
    val repository: NewsRepository get() = PushDataSource.instance.repository

    /** FCM pushes that arrived while one was being shown; shown one after the other. */
    val pushQueue: Queue<FcmPush> = ConcurrentLinkedQueue()

    /** True while an FCM push is being shown; later ones wait in pushQueue. */
    @Volatile
    var isInitialized = false

    // The notices that ask to be removed (allowClean 1) when the screen state changes.
    private val cleanable = Collections.synchronizedSet(HashSet<Int>())

    // Held while the periodic work runs; enqueued callbacks wait for it.
    private val running = Mutex()

    /** The periodic work: app config, push strategy, update check and weather alert. */
    suspend fun execute() = running.withLock { coroutineScope { PushConfigSyncCoroutine(this@PushNotifyTask)(this) } }

    /** Work that waits for the push task's run under way, if any. */
    fun interface Callback {
        /**
         * Called on the IO scope once the lock has been free.
         */
        fun onFinished()
    }

    /** Runs [callback] once the periodic work under way, if any, has finished. */
    fun enqueue(callback: Callback) {
        // Taking and at once releasing the running lock waits for any execute under way. When none
        // is running, the callback runs right after launch. Because the lock is released before
        // onFinished, a callback may call execute without deadlock.
        NewsCoroutines.ioScope.launch {
            running.withLock { }
            callback.onFinished()
        }
    }

    /** Due force push, otherwise the local pushes of the current screen state. */
    suspend fun checkForcePush() = CheckForcePushCoroutine(this)()

    /** Fetches the push configs (show windows, intervals, screen states) and keeps them. */
    suspend fun updatePushStrategy() {
        // A null body or list returns without changes.
        val rsp = UserApiHolder.request { LocalPushStrategyListRetCoroutine()(this) }
        val list = rsp.data?.data?.list ?: return
        // An empty list keeps the stored configs. A non-empty list replaces all of them, deleting
        // first and then inserting.
        if (list.isNotEmpty()) {
            val dao = repository.newsDb.pushConfigDao()
            dao.deleteAll()
            dao.insertAll(list)
        }
    }

    /** The stored config of one push type for a screen state (3 screen on, 4 unlock, 5 home). */
    suspend fun getLocalPushConfig(pushType: String, screenStatus: Int): PushConfig? =
        repository.newsDb.pushConfigDao().queryByKey(pushType, screenStatus)

    /**
     * Same lookup as getLocalPushConfig under a second name.
     */
    suspend fun getPushConfig(pushType: String, screenStatus: Int) = getLocalPushConfig(pushType, screenStatus)

    /** Seconds of the day in [startTime, endTime). */
    fun isInShowTime(startTime: Long, endTime: Long): Boolean {
        // The window is half-open. For example, start 28800 and end 79200 match 08:00:00 up to
        // 21:59:59. With start at or after end, nothing matches.
        val now = DateUtils.getSecondsOfDay()
        return now >= startTime && now < endTime
    }

    /**
     * A push for the screen-on (3), unlock (4) or home (5) moment waits in the store for that
     * moment instead of showing now.
     */
    fun isHiddenScreenStatus(screenStatus: Int): Boolean = screenStatus in 3..5

    /** Status 1 shows only over the lock screen, 2 only when unlocked; the others always. */
    fun isKeyguardConditionMet(screenStatus: Int): Boolean {
        // Only screen states 1 and 2 consult the lock state; any other value passes.
        val locked = DeviceUtils.isScreenLocked(NewsApplication.INSTANCE)
        return when (screenStatus) {
            1 -> locked
            2 -> !locked
            else -> true
        }
    }

    /** A media push (15-17) shows only while its media is not blocked. */
    fun isMediaAllowed(push: FcmPush?): Boolean {
        // A null push is refused. A push whose type is not 15, 16 or 17 passes without a media
        // check.
        push ?: return false
        return push.noticeType !in arrayOf("15", "16", "17") || !NewsFilter.isMediaBlocked(push.mediaId.toInt())
    }

    /** The event label of a pushed news: custom, edited, video or plain news. */
    fun getNewsTypeTag(group: Int, type: String): String = when {
        // Order decides overlaps: type "9" or group 3 or 9 wins first, then media types, then
        // group 2, then group 5. So group 2 with type "15" gives "MediaNews", and group 5 with
        // type "9" gives "News_coustom".
        type == "9" || group == 3 || group == 9 -> "News_coustom"
        type == "15" || type == "16" || type == "17" -> "MediaNews"
        group == 2 -> "News_EditNews"
        group == 5 -> "Video"
        else -> "News"
    }

    /**
     * For example, group 2 with type "1" gives "News_EditNews_Local".
     */
    fun getNewsTypeLocalTag(group: Int, type: String): String = getNewsTypeTag(group, type) + "_Local"

    /** Turns an FCM data message into the push it describes. */
    fun convertRemoteMessage(data: Map<String, String>): FcmPush? = try {
        // Missing keys fall back to empty strings or "0". imgUrl tries "imgUrl" before "img_url",
        // pushConf tries "push_conf" before "config", and numbers that do not parse become 0,
        // except timestamp, which becomes the current time. If construction throws, the result is
        // null.
        FcmPush(
            noticeType = data["notice_type"] ?: "",
            jumpPape = data["jump_page"] ?: "",
            newsId = data["news_id"] ?: "",
            title = data["title"] ?: "",
            content = data["content"] ?: "",
            imgUrl = data["imgUrl"] ?: data["img_url"] ?: "",
            commentCount = data["comment_count"]?.toIntOrNull() ?: 0,
            newsType = data["news_type"]?.toIntOrNull() ?: 0,
            objType = data["obj_type"] ?: "",
            pushGroup = data["push_group"] ?: "0",
            pushId = data["push_id"] ?: "",
            pushConf = data["push_conf"] ?: data["config"] ?: "",
            commentatorList = data["commentator_list"] ?: "",
            hotComment = data["hot_comment"] ?: "",
            resId = data["res_id"] ?: "0",
            timestamp = data["timestamp"]?.toLongOrNull() ?: System.currentTimeMillis(),
            dayTime = data["day_time"]?.toLongOrNull() ?: 0L,
            newsList = data["news_list"] ?: "",
            isShortVideo = data["is_short_video"] ?: "0",
            mediaId = data["media_id"]?.toLongOrNull() ?: 0L,
            fromUserId = data["from_user_id"]?.toLongOrNull() ?: 0L,
            newsEvent = data["news_event"] ?: "0",
            recommendType = data["recommend_type"] ?: "0",
            stateName = data["state_name"] ?: "",
            cityName = data["city_name"] ?: "",
            iso = data["iso"] ?: "",
            mediaName = data["media_name"] ?: "",
            likeCount = data["like_count"] ?: "0",
            readCount = data["read_count"] ?: "0",
            crimeMapReport = data["crime_map_report"] ?: "",
            dataId = data["data_id"] ?: "",
        )
    } catch (e: Exception) {
        e.toString()
        null
    }

    /** Shows one FCM push, then the ones queued behind it. */
    fun showPush(push: FcmPush, screenStatus: Int) {
        // The screen state is stamped before launch, so handlers read it from the push itself.
        push.screenStatus = screenStatus
        // A single coroutine drains the queue. A push that throws is printed and the loop moves on
        // to the next.
        NewsCoroutines.ioScope.launch {
            var next: FcmPush? = push
            while (next != null) {
                try {
                    showFcmPush(next)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // Polling and clearing the flag share the lock with enqueue. A push offered at the
                // same moment is therefore either polled here or, once the flag is false, starts a
                // new loop, and it never waits with no loop to show it.
                next = synchronized(pushQueue) {
                    pushQueue.poll().also { if (it == null) isInitialized = false }
                }
            }
        }
    }

    fun enqueue(push: FcmPush) {
        synchronized(pushQueue) {
            // The first push starts the drain loop; while that loop runs, later pushes wait in
            // FIFO order.
            if (!isInitialized) {
                isInitialized = true
                showPush(push, push.screenStatus)
            } else {
                pushQueue.offer(push)
            }
        }
    }

    /** The stored pushes picked for a screen state. */
    fun fcmCachePushTask(pushes: List<FcmPush?>, screenStatus: Int) {
        // Null entries are skipped. The others are stamped with the screen state and queued in
        // list order.
        for (push in pushes) {
            if (push != null) {
                push.screenStatus = screenStatus
                enqueue(push)
            }
        }
    }

    private suspend fun showFcmPush(push: FcmPush) {
        // Notice types without their own branch are handled as news notices.
        when (push.noticeType) {
            "7" -> fcmPushHistoryTodayPush(push, "HistoryTodayNews")
            "5" -> fcmPushMorningPaper(push, "MorningPaper")
            "6" -> fcmPushNightPaper(push, "Topnews")
            "18" -> fcmPushMorningPaperListenNews(push, "ListenNews_MorningPaper")
            "19" -> fcmPushNightPaperListenNews(push, "ListenNews_Topnews")
            "30" -> pushConfigStore.fcmPushTodayWeather(push, "Weather_Today")
            "31" -> pushConfigStore.fcmPushFutureWeather(push, "Weather_Future")
            "22" -> fcmTalmeRenPush(push, "TalmeRen")
            else -> {
                // A pushGroup that is not a number counts as group 0.
                val group = push.pushGroup.toIntOrNull() ?: 0
                val tag = getNewsTypeTag(group, push.noticeType)
                // Without a config in the push, a default PushConfig is used rather than dropping
                // the push.
                val config = push.getPushConfigFromJson() ?: PushConfig()
                // A failed lock-state condition is logged with CONFIG_DISABLED, and no image is
                // loaded.
                if (!isKeyguardConditionMet(push.screenStatus)) {
                    Analytics.logEvent(
                        "Sum_FcmPush_ShowFail", "Type", tag, "PushID", push.pushId,
                        "Code", PushFailCode.CONFIG_DISABLED.toString()
                    )
                    return
                }
                // results starts as an empty list and goes to the image callback together with the
                // tag, group and config.
                val results = ObjectRef<List<PushResult>>()
                results.element = emptyList()
                NotificationFactory.loadBitmap(
                    push.imgUrl, NewsImageWidth, NewsImageHeight,
                    FetchPushImageCallback(push, this, tag, group, results, config)
                )
            }
        }
    }

    /** Posts a news notice built from an FCM push (PushNewsFcmCoroutine). */
    fun postNewsNotification(news: News, config: PushConfig, eventFun: String, bitmap: Bitmap?) {
        // Same building path as pushNews, but with a bitmap the caller already holds instead of a
        // loaded one.
        NotificationBuilderCallback(news, config, eventFun, this).invoke(bitmap)
    }

    /** Today in history from FCM: the news of the day, shown with its image. */
    suspend fun fcmPushHistoryTodayPush(push: FcmPush, pushType: String) {
        // Without a config or a matching news it returns with no fail event. The image is
        // requested at 344 by 180.
        val config = push.getPushConfigFromJson() ?: return
        val news = channelManager.repository.getHistoryTodayNewsForFcm(push.pushId, push.noticeType) ?: return
        NotificationFactory.loadNewsImage(news, 344f, 180f, HistoryTodayNotifyCallback(this, push, news, config))
    }

    private suspend fun fcmPaper(push: FcmPush, morning: Boolean) {
        // A push without a config returns without logging anything.
        val config = push.getPushConfigFromJson() ?: return
        val news = (if (morning) channelManager.repository.getLocalMorningNews() else channelManager.repository.getLocalEveningNews())
        // Only a missing or empty news list logs NO_NEWS.
        if (news.isNullOrEmpty()) {
            Analytics.logEvent(
                "Sum_FcmPush_ShowFail", "Type", if (morning) "MorningPaper" else "Topnews",
                "PushID", push.pushId, "Code", PushFailCode.NO_NEWS.toString()
            )
            return
        }
        // Every news carries the push id, so each shown notice is tied back to this push.
        news.forEach { it.pushId = push.pushId }
        channelManager.showHotNewsNotification(news, config, morning)
        // The push is marked shown once showHotNewsNotification has returned.
        validateFcmPush(push)
    }

    suspend fun fcmPushMorningPaper(push: FcmPush, pushType: String) = fcmPaper(push, true)

    suspend fun fcmPushNightPaper(push: FcmPush, pushType: String) = fcmPaper(push, false)

    private suspend fun fcmListen(push: FcmPush, type: Int, tag: String) {
        // A push without a config returns before any news is requested.
        val config = push.getPushConfigFromJson() ?: return
        newsRepository.getDailyTopNewsList(type, object : LoadCallback<News> {
            override fun onSuccess(t: News) {
                t.pushId = push.pushId
                t.noticeType = push.noticeType
                // Only a result of 0 marks the push shown and adds 1 to today's count.
                if (showSingleNews(t, config, type, tag, true) == 0) {
                    validateFcmPush(push)
                    addShowCount(1)
                }
            }

            override fun onFailed() {
                Analytics.logEvent(
                    "Sum_FcmPush_ShowFail", "Type", tag, "PushID", push.pushId, "Code", PushFailCode.NO_NEWS.toString()
                )
            }
        })
    }

    /**
     * Type 1 selects the morning paper; the same type passes on to showSingleNews.
     */
    suspend fun fcmPushMorningPaperListenNews(push: FcmPush, pushType: String) = fcmListen(push, 1, pushType)

    /**
     * Type 2 selects the evening paper.
     */
    suspend fun fcmPushNightPaperListenNews(push: FcmPush, pushType: String) = fcmListen(push, 2, pushType)

    /** A crime report of the user's area from FCM. */
    suspend fun fcmTalmeRenPush(push: FcmPush, pushType: String) {
        // A push without a config returns before anything is parsed.
        val config = push.getPushConfigFromJson() ?: return
        val report = try {
            // A report that fails to parse, or an empty string (Gson gives null for it), returns
            // without a notice and without a fail event.
            GsonProvider.getGson().fromJson(push.crimeMapReport, CirmeReportPush::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        } ?: return
        channelManager.showCirmeReportNotification(report, config)
        validateFcmPush(push)
    }

    /** A shown FCM push leaves the store. */
    fun validateFcmPush(push: FcmPush) = PushFailCode.markShown(push)

    /** Counts the FCM pushes shown today (the app config caps them per unlock). */
    fun addShowCount(count: Int) {
        // The count resets when the stored date is not today. For example, 5 stored for yesterday
        // becomes 0 + 1 = 1, while 3 stored for today becomes 4.
        val today = DateUtils.formatDateDash(System.currentTimeMillis())
        val shown = if (PushPrefStore.getString("key_fcm_push_show_count_date") == today) {
            PushPrefStore.getInt("key_fcm_push_show_count")
        } else {
            0
        }
        PushPrefStore.putString("key_fcm_push_show_count_date", today)
        PushPrefStore.putInt("key_fcm_push_show_count", shown + count)
    }

    /** Shows the stored FCM pushes of a screen state (and the given one after them). */
    fun handleFcmPush(screenStatus: Int, fcmPush: FcmPush? = null) {
        // Returns at once; the work runs on the IO scope.
        NewsCoroutines.ioScope.launch { fcmPushWorkCoroutine(screenStatus, this@PushNotifyTask, fcmPush) }
    }

    /** The local pushes due at a screen state, and the resident notice's refresh. */
    fun launchAsync(screenStatus: Int) {
        // The two coroutines run independently, with no order between them.
        NewsCoroutines.ioScope.launch { refreshResidentPush(screenStatus) }
        NewsCoroutines.ioScope.launch { localPushWork(screenStatus, false) }
    }

    /** Removes the notices that ask to go when the screen state changes. */
    fun clearNotifications(screenStatus: Int) {
        // The ids are copied and cleared under the set's lock, so an id added while cancelling is
        // kept for the next call.
        val ids = synchronized(cleanable) { cleanable.toList().also { cleanable.clear() } }
        ids.forEach { NotificationFactory.cancel(it) }
    }

    /** Goes on with the local push chain from a slot (1 history ... 5 today's weather). */
    fun startPushDisplay(screenStatus: Int, pushSlot: Int, forceShow: Boolean) {
        // Runs on the IO scope, passing the slot on to localPushWork.
        NewsCoroutines.ioScope.launch { localPushWork(screenStatus, forceShow, pushSlot) }
    }

    /**
     * Forwards with the argument order swapped. Positional calls with (Int, Int, Boolean) reach
     * the overload above, and (Int, Boolean, Int) reach this one.
     */
    fun startPushDisplay(screenStatus: Int, forceShow: Boolean, pushSlot: Int) =
        startPushDisplay(screenStatus, pushSlot, forceShow)

    /**
     * Another name for startPushDisplay with the same argument order.
     */
    fun startFallbackPush(screenStatus: Int, pushSlot: Int, forceShow: Boolean) =
        startPushDisplay(screenStatus, pushSlot, forceShow)

    /** Listen news of the morning (1) or evening (2) paper; without news the chain goes on. */
    suspend fun pushWithType(config: PushConfig, type: Int, forceShow: Boolean) {
        // Type 2 passes 3 and any other type passes 4 as the callback's fourth argument; the type
        // itself is passed on as the last argument.
        newsRepository.getDailyTopNewsList(
            type, PushNotifyCallback("", this, config, if (type == 2) 3 else 4, forceShow, type)
        )
    }

    /** The last local push: a news picked by the quota configs of the screen state. */
    suspend fun localPushNews(screenStatus: Int, forceShow: Boolean) {
        // The stored push configs go along with the request.
        newsRepository.getLocalPushNews(screenStatus, repository.getPushConfigs(), PushCallback(screenStatus, forceShow, this))
    }

    /** Posts one news notice (loads its image first). */
    fun pushNews(news: News, config: PushConfig) {
        // For example, pushGroup 5 gives "Video_Local", which the builder maps to click code
        // 30019.
        val eventFun = getNewsTypeLocalTag(news.pushGroup, news.pushType.toString())
        NotificationFactory.loadNewsImage(news, NewsImageWidth, NewsImageHeight, NotificationBuilderCallback(news, config, eventFun, this))
    }

    /** The force push's news notice. */
    fun showNewsNotification(context: Context, news: News, config: PushConfig) {
        // The notice is built by LocalNewsNotification, not by NotificationBuilderCallback.
        NotificationFactory.loadNewsImage(news, NewsImageWidth, NewsImageHeight, LocalNewsNotification(context, news, config))
    }

    /** The daily paper read aloud; 0 when shown, else the fail code. */
    fun showSingleNews(news: News, config: PushConfig, type: Int, pushTag: String, dayTimeInMillis: Boolean): Int {
        // result starts at 0 and is read as soon as loadNewsImage returns. The return value is
        // whatever ShowPushNotification has written into it by that point.
        val result = IntRef()
        NotificationFactory.loadNewsImage(
            news, NewsImageWidth, NewsImageHeight, ShowPushNotification(type, pushTag, news, config, dayTimeInMillis, result)
        )
        return result.element
    }

    /** Records a shown local news notice. */
    fun launchPushNotify(news: News, config: PushConfig, eventFun: String) {
        if (config.allowClean == 1) {
            // Only allowClean 1 puts the notice id into the set that clearNotifications cancels.
            cleanable.add(news.newsId.toInt())
        }
        // The show is recorded on the IO scope, so this call returns before the recording
        // finishes.
        NewsCoroutines.ioScope.launch { LocalPushShowResultCoroutine(config, this@PushNotifyTask, news, eventFun)() }
    }

    /** The news retained when the user leaves: a poster notice of it. */
    fun showNewsPoster(news: News) {
        // The image load starts from the IO scope.
        NewsCoroutines.ioScope.launch {
            NotificationFactory.loadNewsImage(news, NewsImageWidth, NewsImageHeight, ShowRetainNotification(news))
        }
    }

    /**
     * Forwards to the top-level retainHotTopNews with this task.
     */
    suspend fun retainHotTopNews() = retainHotTopNews(this)

    /** The deep-link news the app was opened for, kept until it is shown. */
    fun loadDeepLinkNews(): News? = try {
        // A missing key is read as an empty string, which Gson turns into null. A parse error also
        // gives null.
        GsonProvider.getGson().fromJson(MMKV.defaultMMKV().decodeString("deep_link_news") ?: "", News::class.java)
    } catch (e: Exception) {
        e.toString()
        null
    }

    /** A deep link to the weather: today's weather push. */
    suspend fun pushWeather() {
        // Screen state 2 is used for the lookup. Without a stored config, a default one typed "30"
        // is used.
        val config = getLocalPushConfig("30", 2) ?: PushConfig().also { it.pushType = "30" }
        pushConfigStore.localPushTodayWeather(config, true, "Weather_Today_Local")
    }

    /** A deep link to a crime report: the crime report push. */
    suspend fun pushTalmeRenEvent() {
        // Same lookup as the weather push, for push type "22".
        val config = getLocalPushConfig("22", 2) ?: PushConfig().also { it.pushType = "22" }
        channelManager.localPushCirmeReport(config, true)
    }

    /**
     * Static entry points that forward to the shared instance, or to a task passed in.
     */
    companion object {
        /** The news image of a notice, in dp. */
        const val NewsImageWidth = 94f
        /**
         * Paired with NewsImageWidth wherever a news image is loaded at these sizes.
         */
        const val NewsImageHeight = 64f

        /**
         * Created on first access; by lazy's default mode makes concurrent first reads return the
         * same object.
         */
        val instance: PushNotifyTask by lazy { PushNotifyTask() }

        /** The same instance, under the name the FCM handling reads it by. */
        val NOTIFY_FLOWING: PushNotifyTask get() = instance


        /**
         * Forwards to the top-level pushSignInRemind.
         */
        suspend fun checkSignInRemind(isNew: Boolean) = pushSignInRemind(isNew)

        /**
         * Forwards to the given task's handleFcmPush with the screen state and push.
         */
        fun handleFcmPush(task: PushNotifyTask, screenStatus: Int, fcmPush: FcmPush?, defaults: Int) =
            task.handleFcmPush(screenStatus, fcmPush)

        /**
         * Forwards to the given task's launchPushNotify.
         */
        fun launchPushNotify(task: PushNotifyTask, news: News, config: PushConfig, eventFun: String) =
            task.launchPushNotify(news, config, eventFun)

        /**
         * On leaving the app: the news related to the one being read, or else the hot news, as a
         * poster notice.
         */
        fun launchTasks() {
            // A current news id above 0 selects the related news; 0 or a negative id selects the
            // hot news.
            NewsCoroutines.ioScope.launch {
                val newsId = NewsApplication.currentNewsId
                if (newsId > 0) {
                    retainRelateNews(instance, newsId)
                } else {
                    retainHotTopNews(instance)
                }
            }
        }
    }
}
