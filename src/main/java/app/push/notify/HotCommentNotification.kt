/*
 * Builds and posts a hot-comment notification for one news item; the class serves as a (Bitmap?)
 * -> Unit callback that receives the cover image, or null. It first fetches one avatar per
 * commentator, then fills up to three RemoteViews: an expanded 200 view, a collapsed view whose
 * layout depends on SDK and device, and on Android 12+ a compact view whose layout depends on
 * language. The channel comes from the push config and the user's mute setting, and a
 * do-not-disturb window can silence the alert. Posting goes through NotificationFactory, after
 * which a marker is written to MMKV. Any failure while building or posting is swallowed, and
 * PushNotifyTask.launchPushNotify runs afterwards in every case.
 */
package app.push.notify

import android.app.Notification
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import api.UserSession
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import util.NewsImageLoader
import app.news.util.NotificationChannelHelper as NotificationConstants
import app.news.util.ThemeColorHelper
import app.news.util.dipToPx
import app.news.util.formatCountLocalized
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.tencent.mmkv.MMKV
import language.LanguageHelper
import notification.LockScreenHelper
import notification.NotificationFactory
import push.PushFailCode

internal class HotCommentNotification(
    private val news: News,
    private val config: PushConfig,
    private val eventFun: String,
    private val pushTask: PushNotifyTask
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        Thread.currentThread().name
        news.pushGroup
        // Holds one entry per commentator, null where the photo is missing, so positions line up
        // with the commentator list given to bindAvatars; each thumbnail is requested at 20dp
        // square on the calling thread.
        val avatarBitmapList = mutableListOf<Bitmap?>()
        news.commentatorListFromJson?.forEachIndexed { index, commentator ->
            commentator.photo
            if (commentator.photo.isNullOrEmpty()) {
                avatarBitmapList.add(null)
            } else {
                avatarBitmapList.add(
                    NewsImageLoader.loadThumbnail(
                        NewsApplication.INSTANCE,
                        commentator.photo,
                        20.dipToPx().toInt(),
                        20.dipToPx().toInt()
                    )
                )
            }

        }
        PushFailCode.clear()
        val context = NewsApplication.INSTANCE
        runCatching {
            // The same notifyId keys every PendingIntent and the final notify call, so the button
            // and content actions all target this notification.
            val notifyId = NotificationFactory.getNotifyId(news)

            // Below Android 10, or where large layouts are supported, the collapsed fallback uses
            // the 64 layout; otherwise it reuses the 200 layout, which smallView200 also uses.
            val layoutId = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                DeviceUtils.supportsLargeLayout()) {
                R.layout.layout_hot_comment_notification_64
            } else {
                R.layout.layout_hot_comment_notification_200
            }
            val comment = context.getString(R.string.App_Discuss)
            val hotComment = "${news.hotCommentFromJson?.userName}: ${news.hotCommentFromJson?.content}"
            val commentCount = context.getString(R.string.App_Comment_Add)
            val like = context.getString(R.string.App_Like)
            val collect = context.getString(R.string.App_Collection)
            // This view is always the expanded content, whatever the SDK level.
            val smallView200 = RemoteViews(
                context.packageName,
                R.layout.layout_hot_comment_notification_200
            )
            smallView200.run {
                setTextViewText(R.id.tv_title, news.title)
                setTextViewText(R.id.tv_comment, comment)
                setTextViewText(R.id.tv_comment_count, formatCountLocalized(news.commentCount.toLong()))
                setTextViewText(R.id.tv_hot_comment, hotComment)

                // Without a cover bitmap the logo placeholder stays visible; with one, the logo is
                // hidden and the bitmap fills iv_news.
                if (bitmap == null) {
                    setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                } else {
                    setViewVisibility(R.id.iv_news_logo, View.GONE)
                    setImageViewBitmap(R.id.iv_news, bitmap)
                }
            }
            NotificationFactory.bindNewsInfo(smallView200, news)
            // Receives the same avatar list, so a null entry marks a commentator without a photo.
            NotificationFactory.bindAvatars(smallView200, avatarBitmapList, news)
            smallView200.run {
                setTextViewText(R.id.btn_comment_count, commentCount)
                setTextViewText(R.id.btn_like, like)
                setTextViewText(R.id.btn_collect, collect)
                setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                setTextColor(R.id.btn_like, context.getColor(R.color.c5))
                setTextColor(R.id.btn_collect, context.getColor(R.color.c5))
                // Each action button gets its own PendingIntent from LockScreenHelper, all tied to
                // notifyId and eventFun.
                setOnClickPendingIntent(
                    R.id.btn_comment_count,
                    LockScreenHelper.buildCommentIntent(
                        context,
                        notifyId,
                        30015,
                        news,
                        eventFun
                    )
                )
                setOnClickPendingIntent(
                    R.id.btn_like,
                    LockScreenHelper.buildLikeIntent(context, notifyId, news, eventFun)
                )
                setOnClickPendingIntent(
                    R.id.btn_collect,
                    LockScreenHelper.buildCollectIntent(context, notifyId, news, eventFun)
                )
            }

            // Same text, image and buttons as smallView200 but inflated from layoutId; it becomes
            // the collapsed content below Android 12.
            val bigView = RemoteViews(context.packageName, layoutId)
            bigView.run {
                setTextViewText(R.id.tv_title, news.title)
                setTextViewText(R.id.tv_comment, comment)
                setTextViewText(R.id.tv_comment_count, formatCountLocalized(news.commentCount.toLong()))
                setTextViewText(R.id.tv_hot_comment, hotComment)
                if (bitmap == null) {
                    setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                } else {
                    setViewVisibility(R.id.iv_news_logo, View.GONE)
                    setImageViewBitmap(R.id.iv_news, bitmap)
                }
            }
            NotificationFactory.bindNewsInfo(bigView, news)
            NotificationFactory.bindAvatars(bigView, avatarBitmapList, news)
            bigView.run {
                setTextViewText(R.id.btn_comment_count, commentCount)
                setTextViewText(R.id.btn_like, like)
                setTextViewText(R.id.btn_collect, collect)
                setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                setTextColor(R.id.btn_like, context.getColor(R.color.c5))
                setTextColor(R.id.btn_collect, context.getColor(R.color.c5))
                setOnClickPendingIntent(
                    R.id.btn_comment_count,
                    LockScreenHelper.buildCommentIntent(
                        context,
                        notifyId,
                        30015,
                        news,
                        eventFun
                    )
                )
                setOnClickPendingIntent(
                    R.id.btn_like,
                    LockScreenHelper.buildLikeIntent(context, notifyId, news, eventFun)
                )
                setOnClickPendingIntent(
                    R.id.btn_collect,
                    LockScreenHelper.buildCollectIntent(context, notifyId, news, eventFun)
                )
            }

            // The languages jp, kr, in and hi get the _48_1 variant of the compact layout; all
            // others get the plain 48 layout.
            val smallLayout = if (LanguageHelper.getUserLanguage() == "jp"
                            || LanguageHelper.getUserLanguage() == "kr"
                            || LanguageHelper.getUserLanguage() == "in"
                            || LanguageHelper.getUserLanguage() == "hi") {
                R.layout.layout_hot_comment_notification_48_1
            } else {
                R.layout.layout_hot_comment_notification_48
            }
            // Built only on Android 12+, so it stays null on older versions and the branch at
            // posting time falls back to bigView.
            var smallView: RemoteViews? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                smallView = RemoteViews(context.packageName, smallLayout)
                // The compact view gets title, hot comment, count and image but no action buttons.
                smallView.run {
                    setTextViewText(R.id.tv_title, news.title)
                    setTextViewText(R.id.tv_comment, comment)
                    setTextViewText(R.id.tv_comment_count, formatCountLocalized(news.commentCount.toLong()))
                    setTextViewText(R.id.tv_hot_comment, hotComment)
                    if (bitmap == null) {
                        setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                    } else {
                        setViewVisibility(R.id.iv_news_logo, View.GONE)
                        setImageViewBitmap(R.id.iv_news, bitmap)
                    }
                }
                NotificationFactory.bindNewsInfo(smallView, news)
                NotificationFactory.bindAvatars(smallView, avatarBitmapList, news)
            }
            // Custom theme colors are applied only to bigView; the other two views keep their
            // layout colors.
            if (ThemeColorHelper.isCustomTheme()) {
                bigView.setTextColor(R.id.tv_title, ThemeColorHelper.getThemeColors(context).primary)
                bigView.setTextColor(R.id.tv_hot_comment, ThemeColorHelper.getThemeColors(context).primary)
                bigView.setTextColor(R.id.tv_content, ThemeColorHelper.getThemeColors(context).secondary)
            }
            NotificationFactory.initChannel(NewsApplication.INSTANCE)
            // Default channel plays sound and vibration. In mute mode the channel helper decides.
            // Otherwise needSound/needVibrate choose: 1/0 gives sound only, 0/1 vibration only,
            // 0/0 mute, and 1/1 or any other values keep the default.
            var channelId = "notification_sound_vibration"
            if (NotificationFactory.isMuteMode(config)) {
                channelId = NotificationConstants.getChannelId(config)
            } else {
                if (config != null) {
                    if (config!!.needSound == 1 && config!!.needVibrate == 0) {
                        channelId = "notification_sound_only"
                    }
                    if (config!!.needSound == 0 && config!!.needVibrate == 1) {
                        channelId = "notification_vibration_only"
                    }
                    if (config!!.needSound == 0 && config!!.needVibrate == 0) {
                        channelId = "notification_mute"
                    }
                }
                // Checked last, so a muted user always lands on the mute channel in the
                // non-mute-mode branch, whatever the config asks for.
                if (UserSession.getUser()?.isMute() == true) {
                    channelId = "notification_mute"
                }
            }
            val builder = NotificationCompat.Builder(
                context, channelId
            )
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
            builder.setSmallIcon(R.drawable.ic_notice)
            builder.setColor(context.getColor(R.color.c5))

            // For a user in DND mode, seconds of day 82800–86399 or 0–25199 count as quiet time:
            // 23:30 is 84600 and is silenced, while 07:00 is 25200 and is not.
            var isDNDTime = false
            val user = UserSession.getUser()
            if (user != null && user.isDNDMode()) {
                val time = DateUtils.getSecondsOfDay()
                // Do-not-disturb hours: 23:00 until 07:00
                if (time in 82800L until 86400L || time in 0L until 25200L) {
                    isDNDTime = true
                }
            }
            if (isDNDTime) {
                // The channel stays the same; only this notification's sound and vibration are
                // suppressed.
                builder.setSilent(true)
            }

            // The group key includes the current millisecond, so each post gets its own group and
            // is not bundled with earlier pushes.
            builder.setGroup("push_${System.currentTimeMillis()}")
            // On Android 12+, the compact view serves as heads-up and collapsed content with
            // smallView200 expanded; earlier versions use bigView collapsed and smallView200
            // expanded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && smallView != null) {
                builder.setCustomHeadsUpContentView(smallView)
                builder.setCustomContentView(smallView)
                builder.setCustomBigContentView(smallView200)
            } else {
                builder.setCustomContentView(bigView)
                builder.setCustomBigContentView(smallView200)
            }
            builder.setContentTitle(news.title)
            builder.setContentIntent(
                LockScreenHelper.buildContentIntent(
                    context,
                    notifyId,
                    30015,
                    0,
                    news,
                    eventFun
                )
            )
            val deleteIntent = LockScreenHelper.buildDeleteIntent(context, notifyId)
            builder.setDeleteIntent(deleteIntent)
            val notification = builder.build()
            // The resident flag is applied to the built notification, so FLAG_ONGOING_EVENT marks
            // it as ongoing.
            if (config!!.isResident()) {
                notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
            }
            NotificationFactory.getNotificationManager(
                notifyId
            )
                .notify(notifyId, notification)

            try {
                // Written only after notify returns without throwing; a failed write is ignored.
                MMKV.defaultMMKV().encode("intent_key_ac_push_id", -2)
            } catch (e: Exception) {
                e.toString()
            }
        }.getOrElse {
            it.toString()
        }
        // Runs whether or not the notification was actually posted.
        PushNotifyTask.launchPushNotify(pushTask, news, config, eventFun)
    }
}
