/*
 * Builds and posts the local retain news notification once its image load ends, using custom
 * RemoteViews layouts. It fills up to three views with the same title, image and two buttons: a
 * big expanded view used on every version, a collapsed view for older versions, and, on API 31 and
 * above, a smaller layout chosen by user language. All click and delete intents share id 10004 and
 * the label "Retain_Local". Errors set PushFailCode to DISPLAY_FAILED and skip the show analytics.
 */
package com.telrenia.android.localnews.core.push.task

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import api.UserSession
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.network.event.NewsletterEvent
import language.LanguageHelper
import notification.LockScreenHelper
import notification.NotificationFactory
import push.PushFailCode
import app.news.util.Analytics
import app.news.util.BitmapUtils
import app.news.util.DeviceUtils
import app.news.util.NotificationChannelHelper

class ShowRetainNotification(private val news: News) : (Bitmap?) -> Unit {
    override fun invoke(bmp: Bitmap?) {
        // Reset runs before any work; the only code this method sets afterwards is DISPLAY_FAILED
        // in the catch.
        PushFailCode.reset()
        val context = NewsApplication.requireBaseContext()
        try {
            val source = context.getString(R.string.App_News_Media_Title)
            // Q and above without the compact setting use the new big layout; otherwise the 64
            // variant is used.
            val notificationBigLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.useCompactNotificationLayout()) R.layout.layout_retain_news_notification_big_new else R.layout.layout_retain_notification_64
            val title = news.title
            val content = news.content
            val remindMe = context.getString(R.string.App_Weather_CheckNow)
            val notinter = context.getString(R.string.App_Not_Interested)
            // This view always uses the big_new layout, whatever notificationBigLayout chose, and
            // it becomes the big content view on every version.
            val notificationSmallRemoteView = RemoteViews(
                context.packageName,
                R.layout.layout_retain_news_notification_big_new
            ).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setViewVisibility(R.id.title_ll, View.GONE)
                } else {
                    setViewVisibility(R.id.title_ll, View.VISIBLE)
                }
                setTextViewText(R.id.tv_title, title)
                // Without a bitmap the logo placeholder shows and iv_news keeps its layout
                // default; with one, the logo hides and the image is set with rounded corners,
                // unlike in the other two views.
                if (bmp == null) {
                    setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                } else {
                    setViewVisibility(R.id.iv_news_logo, View.GONE)
                    setImageViewBitmap(R.id.iv_news, BitmapUtils.roundBitmapCorners(bmp))
                }
                setTextViewText(R.id.btn_comment_count, remindMe)
                setTextViewText(R.id.btn_not_interested, notinter)
                setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))
                // Both buttons carry the news and the Retain_Local label, so taps go through
                // LockScreenHelper with the same ids as the content intent.
                setOnClickPendingIntent(
                    R.id.btn_comment_count,
                    LockScreenHelper.getCheckNowIntent(context, 10004, 30017, news, "Retain_Local")
                )
                setOnClickPendingIntent(
                    R.id.btn_not_interested,
                    LockScreenHelper.getNotInterestedIntent(context, 10004, news, "Retain_Local")
                )
            }

            // Used as the collapsed and heads-up view only below API 31, where customVl is null.
            val notificationLayout = RemoteViews(context.packageName, notificationBigLayout).apply {
                // Same condition as notificationBigLayout, so title_ll is made visible (0 is
                // View.VISIBLE) only in the new big layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.useCompactNotificationLayout()) {
                    setViewVisibility(R.id.title_ll, 0)
                }
                setTextViewText(R.id.tv_group, source)
                setTextViewText(R.id.tv_title, title)
                setTextViewText(R.id.tv_content, content)
                if (bmp == null) {
                    setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                } else {
                    setViewVisibility(R.id.iv_news_logo, View.GONE)
                    setImageViewBitmap(R.id.iv_news, bmp)
                }
                setTextViewText(R.id.btn_comment_count, remindMe)
                setTextViewText(R.id.btn_not_interested, notinter)
                setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
                setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))
                setOnClickPendingIntent(
                    R.id.btn_comment_count,
                    LockScreenHelper.getCheckNowIntent(context, 10004, 30017, news, "Retain_Local")
                )
                setOnClickPendingIntent(
                    R.id.btn_not_interested,
                    LockScreenHelper.getNotInterestedIntent(context, 10004, news, "Retain_Local")
                )
            }
            // The user language is read up to four times; "jp", "kr", "in" and "hi" get the _48_1
            // layout, and every other value gets the _48 one.
            val notificationRL = if (!(LanguageHelper.getUserLanguage() == "jp" ||
                        LanguageHelper.getUserLanguage() == "kr" ||
                        LanguageHelper.getUserLanguage() == "in" ||
                        LanguageHelper.getUserLanguage() == "hi")
            ) {
                R.layout.layout_retain_notification_48 // main
            } else {
                R.layout.layout_retain_notification_48_1 // jp, kr, in, hi
            }

            // customVl is null exactly when SDK is below S, which is what sends the builder to its
            // else branch.
            val customVl: RemoteViews? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RemoteViews(context.packageName, notificationRL).apply {
                    setTextViewText(R.id.tv_group, source)
                    setTextViewText(R.id.tv_title, title)
                    if (bmp == null) {
                        setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                    } else {
                        setViewVisibility(R.id.iv_news_logo, View.GONE)
                        setImageViewBitmap(R.id.iv_news, bmp)
                    }
                    setTextViewText(R.id.tv_content, content)
                }
            } else {
                null
            }

            val userInfo = UserSession.getUser()
            // The channel is created before the builder names it; a muted user passes true, and a
            // missing user counts as not muted.
            NotificationChannelHelper.createChannel(
                context,
                "retain_news_notification",
                "RETAIN NEWS Notification",
                4,
                userInfo?.isMute ?: false
            )

            val notificationBuilder =
                NotificationCompat.Builder(context, "retain_news_notification").apply {
                    // 2 is NotificationCompat.PRIORITY_MAX, which applies on versions without
                    // channels.
                    setPriority(2)
                    setSmallIcon(R.drawable.ic_notice)
                    setColor(context.getColor(R.color.c5))
                    if (NotificationChannelHelper.isSilentMode()) {
                        setSilent(true)
                    }
                    // A millisecond timestamp gives each post its own group, e.g. push_1000 and
                    // push_1001, unless two posts fall in the same millisecond.
                    val pushId = "push_${System.currentTimeMillis()}"
                    setGroup(pushId)
                    // Since customVl is non-null on every S device, this matches a plain SDK
                    // check; the big view is the same in both branches.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && customVl != null) {
                        setCustomHeadsUpContentView(customVl)
                        setCustomContentView(customVl)
                        setCustomBigContentView(notificationSmallRemoteView)
                    } else {
                        setCustomHeadsUpContentView(notificationLayout)
                        setCustomContentView(notificationLayout)
                        setCustomBigContentView(notificationSmallRemoteView)
                    }
                    setTicker(news.title)
                    setContentIntent(
                        LockScreenHelper.getContentIntent(
                            context,
                            10004,
                            30017,
                            0,
                            news,
                            "Retain_Local"
                        ))
                    val retainAlertDeleteIntent = LockScreenHelper.getDeleteIntent(context, 10004)
                    setDeleteIntent(retainAlertDeleteIntent)
                }
            val finalNotify = notificationBuilder.build()
            // Posted under id 10004, the same value passed to every intent helper above.
            NotificationFactory.getNotificationManager(10004)
                .notify(10004, finalNotify)
        } catch (t: Throwable) {
            t.toString()
            PushFailCode.code = PushFailCode.DISPLAY_FAILED
            return
        }
        // These events sit after the try block and fire only when posting succeeded.
        Analytics.logEvent("Sum_Push_Show")
        // The show event uses Retain_Local like the intents, while the newsletter event uses its
        // own label with the news and resource ids.
        CoreBusinessEvent.onShowEvent("Retain_Local")
        NewsletterEvent.onShowEvent(news.newsId, news.resId, "local_retain_push2")
    }
}
