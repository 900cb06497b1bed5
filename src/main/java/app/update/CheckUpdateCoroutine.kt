/*
 * Asks the server for version info on a background dispatcher and, once a response arrives and
 * UpdateChecker.shouldCheckUpdate agrees, records the check time in MMKV and acts on the result.
 * When a newer version with a notice is reported, it stores or clears the force-update payload and
 * hands package details to UpdateTracker. If the system allows notifications, it then builds and
 * posts a custom-layout notification whose tap target depends on reminderType, and sets a launcher
 * badge chosen by device brand. When there is no newer version, or the notice is off, it cancels
 * the update notification through UpdateChecker, which uses the same notification id.
 */
package app.update

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV

import json.GsonProvider

import api.UserApiHolder
import api.UserSession

import app.api.CancelPredicate
import app.api.FlowOptions

import app.news.util.Analytics
import util.AppLauncher
import app.news.util.BadgeUtils
import app.news.util.DateUtils
import app.news.util.NotificationChannelHelper
import app.news.util.ThemeColorHelper

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import update.UpdateTracker

/**
 * 检查应用更新
 */
suspend fun checkUpdate() {
    // Moves the request and all MMKV, notification and badge work off the caller's dispatcher onto
    // the default pool.
    withContext(Dispatchers.Default) {
        val session = UserApiHolder
        // The predicate classifies only CancellationException as a cancellation, and coroutine
        // cancellation is that same class on the JVM. The trailing block gets the response as it.
        session.sendFlow(session.flowResp { checkVersionRx() }, FlowOptions(true, object : CancelPredicate {
            override fun isCancellation(e: Throwable): Boolean = e is CancellationException
        }), { it.toString() }) {
            // The throttle is checked only after the response arrives and before the timestamps
            // below are written. If they were written first, shouldCheckUpdate would see a fresh
            // show time and return false every time.
            if (UpdateChecker.shouldCheckUpdate()) {
                try {
                    // Epoch milliseconds, read back by shouldCheckUpdate for its 24-hour gap. A
                    // failed write is caught so the rest of the block still runs.
                    MMKV.defaultMMKV().encode("last_check_update_time_show", System.currentTimeMillis())
                } catch (e: Exception) {
                    e.toString()
                }
                // Stored as a formatted string and compared as text against the current formatted
                // time in shouldCheckUpdate.
                val checkTime = DateUtils.formatIsoDateTime(System.currentTimeMillis())
                try {
                    MMKV.defaultMMKV().encode("last_check_update_time", checkTime)
                } catch (e: Exception) {
                    e.toString()
                }
                // it.info can be null even when a new version is reported. Then apply is skipped
                // and nothing is posted or cancelled.
                if (it.hasNewVersion()) {
                    it.info?.apply {
                        if (showNotice()) {
                            val params = Bundle()
                            params.putString("bundle_key_title", title)
                            // A full-force update keeps the whole info object as JSON under a
                            // fixed key. Any other update removes that key, so an earlier force
                            // payload does not linger.
                            if (isFullForce()) {
                                try {
                                    MMKV.defaultMMKV()
                                    val json = GsonProvider.gson.toJson(this)
                                    try {
                                        MMKV.defaultMMKV().encode("key_force_update_version", json)
                                    } catch (e: Exception) {
                                        e.toString()
                                    }
                                } catch (e: Exception) {
                                    e.toString()
                                }
                            } else {
                                try {
                                    MMKV.defaultMMKV().removeValueForKey("key_force_update_version")
                                } catch (e: Exception) {
                                    e.toString()
                                }
                            }
                            // Null and empty pkg or scn both become "", so UpdateTracker never
                            // receives null.
                            UpdateTracker.setPackageInfo(
                                if (pkg.isNullOrEmpty()) "" else pkg,
                                if (scn.isNullOrEmpty()) "" else scn
                            )
                            UpdateTracker.init(NewsApplication.INSTANCE)
                            // If the user has turned notifications off, nothing below runs, but
                            // the timestamps and the force-update payload above are already saved.
                            val manager = NewsApplication.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            if (manager.areNotificationsEnabled()) {
                                val notificationManager = NotificationManagerCompat.from(NewsApplication.INSTANCE)
                                var notifyPendingIntent: PendingIntent? = null
                                // Android 12 (S) and later require a mutability flag on every
                                // PendingIntent; older versions get 0. FLAG_UPDATE_CURRENT, added
                                // in each branch, makes a pending intent with the same request
                                // code replace the extras of the existing one.
                                val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    PendingIntent.FLAG_IMMUTABLE
                                } else {
                                    0
                                }
                                // reminderType 1 opens directUrl with ACTION_VIEW, 2 relaunches
                                // this app through its launch intent, and any other value opens
                                // MainActivity through createNoticeTypeIntent. If creation throws,
                                // the intent stays null and the notification is posted with no tap
                                // action.
                                if (reminderType == 1) {
                                    try {
                                        notifyPendingIntent = PendingIntent.getActivity(
                                            NewsApplication.INSTANCE,
                                            30009,
                                            Intent(Intent.ACTION_VIEW, Uri.parse(directUrl)),
                                            flag or PendingIntent.FLAG_UPDATE_CURRENT
                                        )
                                    } catch (th: Throwable) {
                                        th.printStackTrace()
                                    }
                                } else if (reminderType == 2) {
                                    try {
                                        AppLauncher.getLaunchIntent(NewsApplication.INSTANCE, NewsApplication.INSTANCE.packageName)
                                        notifyPendingIntent = PendingIntent.getActivity(
                                            NewsApplication.INSTANCE,
                                            30009,
                                            AppLauncher.getLaunchIntent(NewsApplication.INSTANCE, NewsApplication.INSTANCE.packageName),
                                            flag or PendingIntent.FLAG_UPDATE_CURRENT
                                        )
                                    } catch (th: Throwable) {
                                        th.printStackTrace()
                                    }
                                } else {
                                    try {
                                        notifyPendingIntent = PendingIntent.getActivity(
                                            NewsApplication.INSTANCE,
                                            30009,
                                            MainActivity.createNoticeTypeIntent(10000, 1, null, ""),
                                            flag or PendingIntent.FLAG_UPDATE_CURRENT
                                        )
                                    } catch (th: Throwable) {
                                        th.printStackTrace()
                                    }
                                }

                                // Bundle.getString returns the default only when the key is absent
                                // or its value is null. So a null title falls back to the
                                // App_Dialog_Update_Title string, while an empty title is shown as
                                // it is.
                                val pushTitle = params.getString("bundle_key_title", NewsApplication.INSTANCE.getString(
                                    R.string.App_Dialog_Update_Title))
                                // Two views are prepared. The base layout is built on every
                                // version, and a second layout is built only on S and later; both
                                // show the same title.
                                val remoteView1 = RemoteViews(NewsApplication.INSTANCE.packageName, R.layout.layout_update_notification)
                                remoteView1.setTextViewText(R.id.tv_content, pushTitle)
                                var filter12RemoteViews: RemoteViews? = null
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    filter12RemoteViews = RemoteViews(NewsApplication.INSTANCE.packageName, R.layout.layout_update_notification_12)
                                    filter12RemoteViews.setTextViewText(R.id.tv_content, pushTitle)
                                }
                                // In dark mode both views get the theme's text color. On older
                                // versions the ?. skips the S-only view, which is still null.
                                if (ThemeColorHelper.isDarkMode()) {
                                    remoteView1.setTextColor(R.id.tv_content, ThemeColorHelper.themeColors(NewsApplication.INSTANCE).textColor)
                                    filter12RemoteViews?.setTextColor(R.id.tv_content, ThemeColorHelper.themeColors(NewsApplication.INSTANCE).textColor)
                                }
                                val channel = "update_push"
                                // The channel has to exist before the builder posts to it on
                                // Android 8 and later. The current user's mute flag is passed
                                // along, or false when there is no user.
                                NotificationChannelHelper.createChannel(NewsApplication.INSTANCE, channel, "Update Push", NotificationManagerCompat.IMPORTANCE_HIGH, UserSession.getUser()?.isMute() ?: false)
                                val builder =
                                    NotificationCompat.Builder(NewsApplication.INSTANCE, channel)
                                builder
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setSmallIcon(R.drawable.ic_notice)
                                    .setColor(NewsApplication.INSTANCE.getColor(R.color.c5))
                                if (NotificationChannelHelper.isChannelEnabled()) {
                                    builder.setSilent(true)
                                }
                                // Example: forceUpdate 1 gives an ongoing notification that stays
                                // after a tap, and forceUpdate 0 gives a dismissible one that
                                // clears itself when tapped. The group key includes the current
                                // time, so each post gets its own group.
                                builder.setOngoing(forceUpdate != 0)
                                    .setAutoCancel(forceUpdate == 0)
                                    .setGroup("push_" + System.currentTimeMillis())
                                // On S and later the S-only view serves as both the collapsed and
                                // the expanded content. Earlier versions set only the collapsed
                                // view.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && filter12RemoteViews != null) {
                                    builder.setCustomContentView(filter12RemoteViews)
                                    builder.setCustomBigContentView(filter12RemoteViews)
                                } else {
                                    builder.setCustomContentView(remoteView1)
                                }
                                builder.setContentIntent(notifyPendingIntent)
                                // The notification is built before the badge step because the
                                // xiaomi branch needs the built object.
                                val notification = builder.build()
                                // The brand is lowercased with Locale.ROOT so that matching does
                                // not change under locales such as Turkish. Brands not listed get
                                // no badge. Any exception from a badge call is swallowed, so
                                // notify below still runs.
                                try {
                                    val manufacturer = Build.BRAND
                                    when (manufacturer.toLowerCase(
                                        Locale.ROOT
                                    )) {
                                        "huawei" -> BadgeUtils.setHuaweiBadge(NewsApplication.INSTANCE)
                                        "honor" -> BadgeUtils.setHuaweiBadge(NewsApplication.INSTANCE)
                                        "oppo" -> {
                                            // oppo and lenovo call the badge content provider
                                            // directly with a count of 1, each inside its own try.
                                            try {
                                                val extras = Bundle()
                                                extras.putInt("app_badge_count", 1)
                                                NewsApplication.INSTANCE.contentResolver.call(
                                                    Uri.parse("content://com.android.badge/badge"),
                                                    "setAppBadgeCount",
                                                    1.toString(), extras
                                                )
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        "vivo" -> BadgeUtils.setLgBadge(NewsApplication.INSTANCE)
                                        "xiaomi" -> BadgeUtils.setMiuiBadge(NewsApplication.INSTANCE, notification)
                                        "htc" -> BadgeUtils.setHtcBadge(NewsApplication.INSTANCE)
                                        "samsung" -> BadgeUtils.setAospBadge(NewsApplication.INSTANCE)
                                        "lenovo" -> {
                                            try {
                                                val extras = Bundle()
                                                val badgeCount = 1
                                                extras.putStringArrayList(
                                                    "app_shortcut_custom_id",
                                                    ArrayList()
                                                )
                                                extras.putInt("app_badge_count", badgeCount)
                                                val contentUri =
                                                    Uri.parse("content://com.android.badge/badge")
                                                NewsApplication.INSTANCE.contentResolver.call(
                                                    contentUri,
                                                    "setAppBadgeCount",
                                                    null,
                                                    extras
                                                )
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        "sony" -> BadgeUtils.setSonyBadge(NewsApplication.INSTANCE)
                                        "zte" -> {
                                            val launcherClassName =
                                                BadgeUtils.getLauncherActivityName(NewsApplication.INSTANCE)
                                            // Without a launcher class name, the zte provider call
                                            // is skipped entirely.
                                            if (!TextUtils.isEmpty(launcherClassName)) {
                                                val b = Bundle()
                                                b.putInt("app_badge_count", 1)
                                                b.putString("app_badge_component_name", launcherClassName)
                                                NewsApplication.INSTANCE.contentResolver.call(
                                                    Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"),
                                                    "setAppUnreadCount",
                                                    null,
                                                    b
                                                )
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                }

                                // For a forced update, the ongoing flag is also set on the built
                                // notification itself, matching setOngoing above.
                                if (forceUpdate != 0) {
                                    notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
                                }

                                // Id 10000 is the same id that UpdateChecker.cancelNotification
                                // cancels, so each post replaces the previous update notification.
                                notificationManager.notify(10000, notification)
                                // Both events fire only on the path that reaches notify, not when
                                // notifications are disabled.
                                Analytics.tracker.logEvent("Sum_Push_Show")
                                CoreBusinessEvent.onShowEvent("Update_Local")
                            }
                        } else {
                            // With showNotice false, any update notification still showing is
                            // removed.
                            UpdateChecker.cancelNotification()
                        }
                    }
                } else {
                    // With no newer version, any earlier update notification is removed.
                    UpdateChecker.cancelNotification()
                }
            }
        }
    }
}
