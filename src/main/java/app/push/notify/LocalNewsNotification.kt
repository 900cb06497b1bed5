/*
 * Builds a local news notification and posts it. An instance serves as the callback for an
 * optional picture: invoke passes the bitmap to showNotify, which builds a Notification from the
 * news, the picture and the PushConfig. showLocalNews then posts it under id 404 and runs the
 * follow-up steps: tracking, saving the show time, ad preload and screen wake. showNotify fills up
 * to three RemoteViews with the same title, content, picture and footer. It also picks a channel
 * from the config and the user's mute state, and attaches the content, button, full-screen and
 * delete intents.
 */
package app.push.notify

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import api.UserSession
import app.ad.AdHelper
import app.news.util.Analytics
import app.news.util.DeviceUtils
import app.news.util.NotificationChannelHelper
import app.news.util.formatCountLocalized
import app.push.resident.ResidentStubReceiver
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.ui.push.ForceNewsPushActivity
import com.tencent.mmkv.MMKV
import java.util.regex.Pattern
import language.LanguageHelper
import notification.LockScreenHelper
import notification.NotificationFactory


/**
 * Holds the context, news and config for one notification. Implementing Function1<Bitmap?, Unit>
 * lets an instance be passed wherever a (Bitmap?) -> Unit callback is expected, so the
 * notification is built only once the picture result is known.
 */
class LocalNewsNotification(
    val context: Context,
    val news: News,
    val config: PushConfig
) : Function1<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        // Any throwable during building is printed and becomes null, so a failed build posts
        // nothing and does not crash the callback.
        val notification = try {
            showNotify(context, news, bitmap, config)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }

        notification?.also {
            // The fixed id 404 means a new local news notification replaces one already shown
            // under that id rather than adding a second.
            showLocalNews(context, it, 404, config)
        }

    }

    @SuppressLint("RemoteViewLayout")
    fun showNotify(
        context: Context,
        news: News,
        bitmap: Bitmap?,
        pushConfig: PushConfig
    ): Notification {
        // Either noticeType "9" or isCustomNewsForPush switches the title and content source to
        // customInfo and selects the _b_ layouts instead of the _a_ ones.
        val isCustomView =
            news.noticeType == "9" || news.isCustomNewsForPush

        // A count of 25 gives App_Comment_Total filled with the localized "25". A count of 9 gives
        // the plain App_Comment_Add label.
        val showHistoryNotice = news.commentCount >= 10

        if (isCustomView) {
            // customInfo must be parsed here because every later custom-view read goes through
            // news.customInfo. If parsing leaves it null, the title is null and the content is "".
            news.customInfo = news.getCustomInfoFromJson()
        }

        // 通知栏文字
        news.pushGroup
        val group: String = NewsApplication.requireBaseContext().getString(R.string.App_News_Media_Title)
        val commentText =
            if (showHistoryNotice) context.getString(R.string.App_Comment_Total, formatCountLocalized(news.commentCount.toLong()))
            else context.getString(R.string.App_Comment_Add)
        val notInterestedText = context.getString(R.string.App_Not_Interested)


        // Removes line breaks without inserting spaces, so "Line one\nLine two" becomes "Line
        // oneLine two". If no break is found, or the text holds only breaks, the original string
        // is kept. Null content gives "".
        val contentStr = if (isCustomView) {
            news.customInfo?.content?.run {
                var singleLine = ""
                val m = Pattern.compile("\r\n|\r|\n|\n\r").matcher(this)
                if (m.find()) {
                    singleLine = m.replaceAll("")
                }
                if (singleLine.isEmpty()) {
                    singleLine = this
                }
                singleLine
            } ?: ""
        } else {
            news.content?.run {
                var singleLine = ""
                val m = Pattern.compile("\r\n|\r|\n|\n\r").matcher(this)
                if (m.find()) {
                    singleLine = m.replaceAll("")
                }
                if (singleLine.isEmpty()) {
                    singleLine = this
                }
                singleLine
            } ?: ""
        }

        // Selects the layout for collapsedContentLayout. On Android 10+ with a screen that is not
        // small, it uses the _200 layout (b for custom, a otherwise); in every other case it uses
        // a_64. This view is used only on the pre-Android 12 path below.
        val normalViewA = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isSmallScreenDevice()) {
            if (isCustomView) {
                R.layout.layout_normal_notification_b_200
            } else {
                R.layout.layout_normal_notification_a_200
            }
        } else {
            R.layout.layout_normal_notification_a_64
        }

        // Despite the name, this layout backs largeScreenContentLayout, which becomes the big
        // (expanded) content view on every Android version.
        val collapsedLayoutView =
            if (!isCustomView) R.layout.layout_normal_notification_a_200 else R.layout.layout_normal_notification_b_200

        val largeScreenContentLayout: RemoteViews = RemoteViews(
            context.packageName,
            collapsedLayoutView
        ).also {

            // On Android 12 and later, title_ll is hidden in this layout, and
            // collapsedContentLayout does the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                //release Android 12
                it.setViewVisibility(R.id.title_ll, View.GONE)
            }
            //title
            it.setTextViewText(
                R.id.tv_group, group
            )
            if (isCustomView) {
                it.setTextViewText(
                    R.id.tv_title,
                    news.customInfo?.title
                )
            } else {
                it.setTextViewText(
                    R.id.tv_title,
                    news.title
                )
            }
            //content
            it.setTextViewText(
                R.id.tv_content,
                contentStr
            )

            //bitmap
            if (bitmap == null) {
                it.setViewVisibility(
                    R.id.iv_news_logo,
                    View.VISIBLE
                )
            } else {
                it.setViewVisibility(
                    R.id.iv_news_logo,
                    View.GONE
                )
                it.setImageViewBitmap(
                    R.id.iv_news,
                    bitmap
                )
            }

            //footer
            NotificationFactory.bindFooter(
                it,
                news
            )
            // Both button labels are set here and coloured with c5, the same colour the builder
            // uses as the notification accent.
            it.setTextViewText(R.id.btn_comment_count, commentText)
            it.setTextViewText(R.id.btn_not_interested, notInterestedText)
            it.setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
            it.setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))

            // The comment and not-interested intents reuse id 404 and the "ForceNews_Local" source
            // tag. The content intent and the show event in showLocalNews use the same values.
            val commentPi = LockScreenHelper.getCommentIntent(
                context,
                404,
                30003,
                news,
                "ForceNews_Local"
            )
            it.setOnClickPendingIntent(R.id.btn_comment_count, commentPi)
            val notInterestedPi = LockScreenHelper.getNotInterestedIntent(
                context,
                404,
                news,
                "ForceNews_Local")
            it.setOnClickPendingIntent(R.id.btn_not_interested, notInterestedPi)
        }


        // Binds the same fields and button intents as largeScreenContentLayout, but on the
        // normalViewA layout. It becomes the collapsed view only below Android 12.
        val collapsedContentLayout: RemoteViews = RemoteViews(
            context.packageName,
            normalViewA
        ).also {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                //release Android 12
                it.setViewVisibility(R.id.title_ll, View.GONE)
            }

            //title
            it.setTextViewText(
                R.id.tv_group, group
            )
            if (isCustomView) {
                it.setTextViewText(
                    R.id.tv_title,
                    news.customInfo?.title
                )
            } else {
                it.setTextViewText(
                    R.id.tv_title,
                    news.title
                )
            }
            //content
            it.setTextViewText(
                R.id.tv_content,
                contentStr
            )

            //bitmap
            if (bitmap == null) {
                it.setViewVisibility(
                    R.id.iv_news_logo,
                    View.VISIBLE
                )
            } else {
                it.setViewVisibility(
                    R.id.iv_news_logo,
                    View.GONE
                )
                it.setImageViewBitmap(
                    R.id.iv_news,
                    bitmap
                )
            }

            //footer
            NotificationFactory.bindFooter(
                it,
                news
            )
            it.setTextViewText(R.id.btn_comment_count, commentText)
            it.setTextViewText(R.id.btn_not_interested, notInterestedText)
            it.setTextColor(R.id.btn_comment_count, context.getColor(R.color.c5))
            it.setTextColor(R.id.btn_not_interested, context.getColor(R.color.c5))



            val commentPi = LockScreenHelper.getCommentIntent(
                context,
                404,
                30003,
                news,
                "ForceNews_Local")
            it.setOnClickPendingIntent(R.id.btn_comment_count, commentPi)
            val notInterestedPi = LockScreenHelper.getNotInterestedIntent(
                context,
                404,
                news,
                "ForceNews_Local")
            it.setOnClickPendingIntent(R.id.btn_not_interested, notInterestedPi)
        }

        //细条布局
        val enhancedViewLayout = when {
            // Only these four language values select the _48_1 slim layout. Every other language,
            // including an unknown one, gets _48.
            LanguageHelper.getUserLanguage() == "jp"
                    || LanguageHelper.getUserLanguage() == "kr"
                    || LanguageHelper.getUserLanguage() == "in"
                    || LanguageHelper.getUserLanguage() == "hi" -> R.layout.layout_normal_notification_a_48_1
            else -> R.layout.layout_normal_notification_a_48
        }

        //细条布局 Android 12
        val collapsedLayout: RemoteViews? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                //release Android 12
                RemoteViews(context.packageName, enhancedViewLayout).also {
                    //title
                    it.setTextViewText(
                        R.id.tv_group, group
                    )
                    if (isCustomView) {
                        it.setTextViewText(
                            R.id.tv_title,
                            news.customInfo?.title
                        )
                    } else {
                        it.setTextViewText(
                            R.id.tv_title,
                            news.title
                        )
                    }
                    if (bitmap == null) {
                        it.setViewVisibility(
                            R.id.iv_news_logo,
                            View.VISIBLE
                        )
                    } else {
                        it.setViewVisibility(
                            R.id.iv_news_logo,
                            View.GONE
                        )
                        it.setImageViewBitmap(
                            R.id.iv_news,
                            bitmap
                        )
                    }
                    //footer
                    NotificationFactory.bindFooter(
                        it,
                        news
                    )
                }
            }else {
                null
            }

        // Channels are created before the channel id is used, because on Android 8+ a notification
        // posted to a channel that does not exist is not shown.
        NotificationFactory.createChannels(NewsApplication.getApplication())

        // When the config channel is not used, the fallback picks from needSound and needVibrate.
        // For example, 1/0 gives "notification_sound_only", 0/1 gives
        // "notification_vibration_only", 0/0 gives "notification_mute", and 1/1 keeps
        // "notification_sound_vibration".
        val notificationChannel =
            if (NotificationFactory.useConfigChannel(pushConfig)) {
                NotificationChannelHelper.getChannelId(pushConfig)
            } else {
                var channelId = "notification_sound_vibration"
                if (pushConfig != null) {
                    if (pushConfig.needSound == 1 && pushConfig.needVibrate == 0) {
                        channelId = "notification_sound_only"
                    }
                    if (pushConfig.needSound == 0 && pushConfig.needVibrate == 1) {
                        channelId = "notification_vibration_only"
                    }
                    if (pushConfig.needSound == 0 && pushConfig.needVibrate == 0) {
                        channelId = "notification_mute"
                    }
                }
                // A muted user forces the mute channel, whatever the config flags say.
                if (UserSession.getUser()?.isMute == true) {
                    channelId = "notification_mute"
                }
                channelId
            }

        val builder =
            NotificationCompat.Builder(
                context,
                notificationChannel
            ).also {
                // PRIORITY_MAX only affects devices below Android 8. From 8 on, the importance of
                // the chosen channel governs how intrusive the notification is.
                it.priority = NotificationCompat.PRIORITY_MAX
                it.setSmallIcon(R.drawable.ic_notice)
                it.color = context.getColor(R.color.c5)
                it.setCategory("push_news")
                // The title fills both content title and text. These show only where the custom
                // views are not rendered.
                it.setContentTitle(news.title)
                it.setContentText(news.title)
                // On Android 12+ with the slim layout present, that layout is used for both
                // heads-up and collapsed display. The big layout is used when the notification is
                // expanded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && collapsedLayout != null ){
                    //release Android 12
                    it.setCustomHeadsUpContentView(collapsedLayout)
                    it.setCustomContentView(collapsedLayout)
                    it.setCustomBigContentView(largeScreenContentLayout)
                }else {
                    //origin
                    it.setCustomContentView(collapsedContentLayout)
                    it.setCustomBigContentView(largeScreenContentLayout)
                }

                it.setContentIntent(LockScreenHelper.getContentIntent(
                    context,
                    404,
                    30003, 0, news,
                    "ForceNews_Local"))
                // 如果开关打开
                if (pushConfig.useAc == 1) {
                    val ctx = NewsApplication.getApplication()
                    val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    keyguardManager.run {
                        val secure = isKeyguardSecure
                        val keyguardLocked = isKeyguardLocked
                        val lock = isDeviceLocked
                        val locked = isDeviceSecure
                    }
                    if (keyguardManager.isKeyguardLocked) {
                        val newsId = news.newsId
                        val intent = ForceNewsPushActivity.newIntent(
                            context,
                            newsId
                        )
                        // From Android 12, every PendingIntent must declare its mutability, so
                        // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT refreshes the extras
                        // of an existing intent with request code 30004.
                        val flag =
                            PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                        // If creation throws, a null full-screen intent is passed on and the
                        // notification is still built.
                        val pendingIntent = try {
                            PendingIntent.getActivity(
                                context,
                                30004,
                                intent,
                                flag
                            )
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            null
                        }
                        it.setFullScreenIntent(
                            pendingIntent,
                            false
                        )
                    }
                }
                // Dismissing the notification sends the broadcast intent that
                // ResidentStubReceiver's holder provides for id 404. If creating it fails, no
                // delete intent is set.
                it.setDeleteIntent(try {
                    PendingIntent.getBroadcast(
                        context, 404, ResidentStubReceiver.holder.getIntent(
                            404
                        ), PendingIntent.FLAG_UPDATE_CURRENT or (if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) 0 else PendingIntent.FLAG_IMMUTABLE)
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                })
            }

        return builder.build().also {
            // FLAG_ONGOING_EVENT is added to the built notification so the user cannot swipe it
            // away. It applies only when isResident is true.
            if (pushConfig.isResident) {
                it.flags = it.flags or Notification.FLAG_ONGOING_EVENT
            }
        }
    }

    /**
     * Posts the notification first, then logs it, saves the show time, fires the show event,
     * optionally preloads ads and optionally wakes the screen. One outer catch swallows any
     * exception, so a failure in notify skips every later step.
     */
    private fun showLocalNews(
        context: Context,
        notification: Notification,
        id: Int,
        config: PushConfig
    ) {
        try {
            DeviceUtils.isScreenOff(context)
            NotificationManagerCompat.from(context).notify(
                id,
                notification
            )
            Analytics.tracker.logEvent("Sum_Push_Show")
            val currentTimeMillis = System.currentTimeMillis()
            try {
                // Stores the show time in milliseconds in the default MMKV. Its own catch lets the
                // later steps run even if this write fails.
                MMKV.defaultMMKV().encode("last_normal_push_show_time", currentTimeMillis)
            } catch (e: Exception) {
                e.toString()
            }
            // Reports the show with the same "ForceNews_Local" source tag used by the
            // notification's intents.
            CoreBusinessEvent.onShowEvent("ForceNews_Local")

            //go to preload
            if (config.preLoadAds == 1) {
                // Ad loading runs only when preLoadAds is 1.
                AdHelper.loadAdsWithoutPreload()
            }
            //点亮屏幕
            if (DeviceUtils.isScreenOff(NewsApplication.getApplication()) && config.lightScreen == 1) {
                DeviceUtils.wakeUpScreen(NewsApplication.getApplication())
            }
        } catch (e: Exception) {
            e.toString()
        }
    }
}
