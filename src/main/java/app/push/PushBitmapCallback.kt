/*
 * Builds and shows a push notification once an image has been loaded or has failed, as a callback
 * that takes a Bitmap or null. It fills a large custom layout and, on Android 12 and later, a
 * second compact one, then applies dark-mode colours. It creates the channel and attaches a tap
 * intent to MainActivity before posting under an id taken from the clock. An exception anywhere
 * while building is printed, and no notification is shown.
 */
package app.push

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat

import androidx.core.app.NotificationCompat

import app.news.util.ThemeColorHelper
import app.news.util.NotificationChannelHelper

import api.UserSession

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.ui.MainActivity

class PushBitmapCallback(private val title: String, private val content: String, private val exData: Map<String, String>) : Function1<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        val context = NewsApplication.INSTANCE
        val notice = try {
            val noticeView = RemoteViews(context.packageName, R.layout.layout_notice_notification_64)
            noticeView.setTextViewText(R.id.tv_title, title)
            noticeView.setTextViewText(R.id.tv_content, content)
            // With no bitmap, the logo view is made visible instead of setting an image.
            if (bitmap == null) {
                noticeView.setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
            } else {
                noticeView.setImageViewBitmap(R.id.iv_news, bitmap)
            }
            var noticeText: RemoteViews? = null
            // The compact layout exists only on Android 12 (S) and later; on older versions it
            // stays null and the large layout fills every slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                noticeText = RemoteViews(context.packageName, R.layout.layout_notice_notification_48)
                noticeText.setTextViewText(R.id.tv_title, title)
                noticeText.setTextViewText(R.id.tv_content, content)
                if (bitmap == null) {
                    noticeText.setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                } else {
                    noticeText.setImageViewBitmap(R.id.iv_news, bitmap)
                }
            }
            // Text colours from ThemeColorHelper are applied to both layouts only in dark mode;
            // otherwise the colours from the layout files stand.
            if (ThemeColorHelper.isDarkMode()) {
                noticeView.setTextColor(R.id.tv_title, ThemeColorHelper.colors(context).titleColor)
                noticeView.setTextColor(R.id.tv_content, ThemeColorHelper.colors(context).contentColor)
                if (noticeText != null) {
                    noticeText.setTextColor(R.id.tv_title, ThemeColorHelper.colors(context).titleColor)
                    noticeText.setTextColor(R.id.tv_content, ThemeColorHelper.colors(context).contentColor)
                }
            }
            val user = UserSession.getUser()
            // The channel is created on every push, and its mute setting comes from the signed-in
            // user, false when there is none.
            NotificationChannelHelper.createChannel(
                context,
                "notice_notification",
                "NOTICE Notification",
                NotificationManagerCompat.IMPORTANCE_HIGH,
                user?.isMute ?: false
            )
            val builder = NotificationCompat.Builder(
                context,
                "notice_notification"
            )
            builder.setSmallIcon(R.drawable.ic_notice)
            builder.setColor(context.getColor(R.color.c5))
            if (NotificationChannelHelper.isOnlyAlertOnce()) {
                builder.setSilent(true)
            }
            builder.setContentTitle(title)
            builder.setContentText(content)
            // A group key that changes each millisecond puts every push in its own group, so it is
            // not bundled with earlier ones.
            builder.setGroup("push_${System.currentTimeMillis()}")
            builder.setAutoCancel(true)
            // On S and later, the compact layout serves heads-up and collapsed display, and the
            // large one serves the expanded view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && noticeText != null) {
                builder.setCustomHeadsUpContentView(noticeText)
                builder.setCustomContentView(noticeText)
                builder.setCustomBigContentView(noticeView)
            } else {
                builder.setCustomHeadsUpContentView(noticeView)
                builder.setCustomContentView(noticeView)
                builder.setCustomBigContentView(noticeView)
            }
            builder.setContentIntent(
                try {
                    // A request code taken from the clock keeps each PendingIntent distinct, so
                    // FLAG_UPDATE_CURRENT does not overwrite another notification's extras;
                    // Android 12 requires a mutability flag. If creation fails, the notification
                    // has no tap action.
                    PendingIntent.getActivity(
                        context,
                        System.currentTimeMillis().toInt(),
                        MainActivity.createSysPushIntent(6, exData = exData),
                        PendingIntent.FLAG_UPDATE_CURRENT or
                                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                    )
                } catch (th: Throwable) {
                    th.printStackTrace()
                    null
                })
            builder.build()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
        notice?.let {
            try {
                // The id is seconds since the epoch modulo Int.MAX_VALUE, e.g. 5,000 ms gives id
                // 5; two pushes in the same second share an id, so the later replaces the earlier.
                val notifyId = System.currentTimeMillis().div(1000).rem(Integer.MAX_VALUE.toLong()).toInt()
                NotificationManagerCompat.from(NewsApplication.INSTANCE).notify(notifyId, notice)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
