/*
 * Posts a local reminder notification asking the user to sign in, but only when today's sign-in is
 * not done and it would award points. Unless isNew is true, a stored timestamp in MMKV, the
 * current hour and NewsApplication.permissionChecked first decide whether to run at all. The
 * sign-in config is then fetched and used to fill several RemoteViews layouts, and the
 * notification is built from them. The timestamp is saved, any earlier notification with the same
 * id is replaced, and show events are logged. A failure while building the notification ends the
 * call silently.
 */
package app.push.notify

import android.os.Build
import android.util.TypedValue
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.NotificationChannelHelper
import app.news.util.ThemeColorHelper
import app.news.util.dipToPx
import app.task2.getSignInConfigData
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.tencent.mmkv.MMKV
import java.util.Calendar
import language.LanguageHelper
import notification.LockScreenHelper

suspend fun pushSignInRemind(isNew: Boolean = false) {
    // Stays 0 if the MMKV read throws.
    var lastRequestTime = 0L
    val nowHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
    try {
        lastRequestTime = MMKV.defaultMMKV().decodeLong("key_last_remind_sign_in_push_time")
    } catch (e: Exception) {
        e.toString()
    }
    // Unless forced, remind at most once a day and not before 8 o'clock
    if (!isNew) {
        // Example: at 7:30 this returns. At 9:00 it goes on only if the last reminder was not
        // today and permissionChecked is false.
        if (nowHour < 8 || NewsApplication.permissionChecked || DateUtils.isToday(lastRequestTime)) {
            return
        }
    }
    val signInResp = getSignInConfigData()
    val isSignToday =
        if ((signInResp.userStatus?.isTodayDone ?: 0) == 1) 1 else 0
    val todayPoints = signInResp.getTodayPoints()
    // All three must hold. An error response, a sign-in already done today, or 0 points means no
    // notification.
    if (!signInResp.isError() && isSignToday == 0 && todayPoints > 0) {
        val rc: RemoteViews?
        val rcCollapsed: RemoteViews?
        val rcBig: RemoteViews?
        val builder: NotificationCompat.Builder?
        val notifyBean = try {
            val context = NewsApplication.requireBaseContext()
            val content = context.getString(R.string.App_Tasks40, todayPoints.toString())
            val title = context.getString(R.string.App_Tasks17)
            rcCollapsed = RemoteViews(
                NewsApplication.INSTANCE.packageName,
                R.layout.layout_sign_in_remind_notification_64
            )
            rcCollapsed.setTextViewText(R.id.tv_title, title)
            rcCollapsed.setTextViewText(R.id.tv_content, content)
            // For these four language codes, the title shrinks to 11 dp and the content to 12 dp.
            // The sizes are converted to pixels because the unit given is COMPLEX_UNIT_PX.
            if (LanguageHelper.userLanguage == "jp"
                || LanguageHelper.userLanguage == "kr"
                || LanguageHelper.userLanguage == "in"
                || LanguageHelper.userLanguage == "hi"
            ) {
                rcCollapsed.setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_PX, 11.dipToPx().toFloat())
                rcCollapsed.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_PX, 12.dipToPx().toFloat())
            }
            // This is a second instance of the same 64 layout, used as the expanded view. It is
            // kept apart from rcCollapsed, so the color step below reaches only rcCollapsed.
            rc = RemoteViews(
                NewsApplication.INSTANCE.packageName,
                R.layout.layout_sign_in_remind_notification_64
            )
            rc.setTextViewText(R.id.tv_title, title)
            rc.setTextViewText(R.id.tv_content, content)
            if (LanguageHelper.userLanguage == "jp"
                || LanguageHelper.userLanguage == "kr"
                || LanguageHelper.userLanguage == "in"
                || LanguageHelper.userLanguage == "hi"
            ) {
                rc.setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_PX, 11.dipToPx().toFloat())
                rc.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_PX, 12.dipToPx().toFloat())
            }
            // Android 12+ gets a smaller layout for the collapsed and heads-up views
            rcBig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RemoteViews(
                    NewsApplication.INSTANCE.packageName,
                    R.layout.layout_sign_in_remind_notification_48
                ).apply {
                    setTextViewText(R.id.tv_title, title)
                    setTextViewText(R.id.tv_content, content)
                    if (LanguageHelper.userLanguage == "jp"
                        || LanguageHelper.userLanguage == "kr"
                        || LanguageHelper.userLanguage == "in"
                        || LanguageHelper.userLanguage == "hi"
                    ) {
                        setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_PX, 11.dipToPx().toFloat())
                        setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_PX, 12.dipToPx().toFloat())
                    }
                }
            } else {
                null
            }
            // The custom text color is applied to rcCollapsed only. rc and rcBig keep their
            // layout's colors.
            if (ThemeColorHelper.useCustomTextColor()) {
                rcCollapsed.setTextColor(R.id.tv_title,  ThemeColorHelper.getColors(context).textColor)
                rcCollapsed.setTextColor(R.id.tv_content,  ThemeColorHelper.getColors(context).textColor)
            }

            // The channel is created before the builder names "sign_in_push", because on Android 8
            // and above a notification needs an existing channel.
            NotificationChannelHelper.createChannel(context, "sign_in_push", "Sign In Push", NotificationManagerCompat.IMPORTANCE_HIGH, true)

            builder = NotificationCompat.Builder(NewsApplication.INSTANCE, "sign_in_push")
            builder.apply {
                setSmallIcon(R.drawable.ic_notice)
                color = context.getColor(R.color.c5)
                setAutoCancel(true)
                // On Android 8 and above, the channel's high importance governs instead of this
                // priority.
                priority = NotificationCompat.PRIORITY_LOW
                // Each call gets a fresh group key from the current time.
                setGroup("push_${System.currentTimeMillis()}")


                // On Android 12 and above, the 48 layout serves as the collapsed and heads-up view
                // and the 64 layout as the expanded view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && rcBig != null) {
                    setCustomHeadsUpContentView(rcBig)
                    setCustomContentView(rcBig)
                    setCustomBigContentView(rc)
                } else {
                    setCustomContentView(rcCollapsed)
                    setCustomBigContentView(rc)
                }
                setContentText(content)
                setContentIntent(
                    LockScreenHelper.buildContentIntent(context)
                )
            }.build()
        } catch (e: Throwable) {
            // Any Throwable during building yields null. The early return below then happens
            // before the timestamp is saved, so a later call can try again the same day.
            e.toString()
            null
        }

        if (notifyBean == null) {
            return
        }

        try {
            val now = System.currentTimeMillis()
            try {
                // The time is saved before notify. If notify throws after this, the reminder still
                // counts as sent today.
                MMKV.defaultMMKV().encode("key_last_remind_sign_in_push_time", now)
            } catch (e: Exception) {
                e.toString()
            }

            val manager = NotificationManagerCompat.from(NewsApplication.INSTANCE)
            // The fixed id 10014 means a new reminder replaces the previous one.
            manager.cancel(10014)
            manager.notify(10014, notifyBean)

            // Events are logged only when notify returned without throwing.
            Analytics.tracker.logEvent("Sum_Push_Show")
            CoreBusinessEvent.onShowEvent("SignReminder_Local", "")
        } catch (e : Exception){
            e.printStackTrace()
        }
    }
}
