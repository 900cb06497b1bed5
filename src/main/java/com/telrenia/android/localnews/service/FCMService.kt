/*
 * Handles Firebase Cloud Messaging for the app. Each incoming push is passed to ProcessMessageJob
 * on the IO coroutine scope, and the device token is sent to the server through UserApiHolder.
 * Both onNewToken and fetchFcmToken go through updateFcmToken, which records each outcome in the
 * MMKV keys "FCM_TOKEN" and "FCM_TOKEN_FAIL". When FullScreenPermissionChecker reports that access
 * is not granted, an empty token is uploaded in place of the real one, but only if a token was
 * stored before. showBannedNotice builds a notice about the user's block status from custom
 * RemoteViews chosen by SDK level, posts it on a high-importance channel that opens MainActivity,
 * and logs show events.
 */
package com.telrenia.android.localnews.service

import app.news.util.Analytics
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import api.UserApiHolder
import api.UserSession
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.news.util.UserBanState
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.network.req.FcmTokenReq
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import app.push.ProcessMessageJob
import app.news.util.CommentUtils
import app.news.util.EventTracker
import app.news.util.FullScreenPermissionChecker
import app.news.util.NewsCoroutines
import app.news.util.NotificationChannelHelper
import app.news.util.DeviceUtils
import app.news.util.ThemeColorHelper
import app.api.NetworkUtils

/**
 * The companion functions need no service instance, so code outside the Firebase callbacks can
 * call them as well.
 */
class FCMService : FirebaseMessagingService() {

    companion object {
        /**
         * map holds the push payload. Only "push_id", "notice_type", "black_type" and
         * "black_end_time" are read here, and the whole map is also forwarded to the tap intent.
         */
        fun showBannedNotice(fcmService: FCMService, map: Map<String, String>, eventFun: String) {
            val appContext = NewsApplication.INSTANCE
            val isGranted = FullScreenPermissionChecker.isGranted(appContext)
            // If the check fails, nothing is built, posted or logged.
            if (!isGranted) {
                return
            }
            val pushId = map["push_id"] ?: ""
            val noticeType = map["notice_type"] ?: ""

            val context = NewsApplication.requireBaseContext()

            // Any throw inside this block, such as toInt or toLong on a non-numeric "black_type"
            // or "black_end_time", makes notification null, so nothing is shown.
            val notification = try {
                val userName = UserSession.getUser()?.name ?: ""
                // Used only when the user has no name: "U" plus the masked id, or just "U" when no
                // user is logged in.
                val userId = "U${CommentUtils.maskContent(UserSession.getUser()?.id?.toString() ?: "")}"
                val displayName = "@".plus(userName.ifEmpty { userId })

                val userBlackType = map["black_type"] ?: "0"
                val userBlackEndTime = map["black_end_time"] ?: "0"
                // A result of -1 selects the message without a day count. Any other value is
                // formatted into App_UserBlocked_Push1.
                val banDays = UserBanState.remainingDays(userBlackType.toInt(), userBlackEndTime.toLong())
                val textSuffix = " ".plus(context.getString(R.string.App_UserBlocked_Click))
                val text = if (banDays == -1) {
                    context.getString(R.string.App_UserBlocked_Push2)
                } else {
                    context.getString(R.string.App_UserBlocked_Push1, banDays.toString())
                }
                val textFull = text.plus(textSuffix)

                val textSpannable = SpannableString(text.plus(textSuffix))
                // indexOf finds the first match, so this equals text.length unless text itself
                // contains the suffix. For example, a 20-character text with a 6-character suffix
                // gives a colored span from 20 to 26.
                val startIndex = textFull.indexOf(textSuffix)
                val endIndex = startIndex + textSuffix.length
                textSpannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.c5
                        )
                    ), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The custom layout is used only on Android 10 or later and when DeviceUtils does
                // not flag a legacy device; every other case uses the "_64" layout.
                val useCustomRemoteViews = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isLegacyDevice()
                val remoteViewLayout = if (useCustomRemoteViews) R.layout.layout_banned_tip_notification else R.layout.layout_banned_tip_notification_64
                val expandedView = RemoteViews(
                    appContext.packageName,
                    remoteViewLayout
                )
                expandedView.setTextViewText(R.id.tv_name, displayName)
                expandedView.setTextViewText(R.id.tv_desc, textSpannable)

                val headsUpView = RemoteViews(
                    appContext.packageName,
                    R.layout.layout_banned_tip_notification
                )
                headsUpView.setTextViewText(R.id.tv_name, displayName)
                headsUpView.setTextViewText(R.id.tv_desc, textSpannable)

                var collapseView: RemoteViews? = null
                // The compact layout exists only on Android 12 or later. A failure while setting
                // its text leaves the view in place and does not stop the notice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    collapseView = RemoteViews(
                        appContext.packageName,
                        R.layout.layout_banned_tip_notification_48
                    )
                    try {
                        collapseView.setTextViewText(R.id.tv_name, displayName)
                        collapseView.setTextViewText(R.id.tv_desc, textSpannable)
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only tv_name is recolored, and only in dark mode. collapseView keeps the colors
                // from its layout.
                if (ThemeColorHelper.isDarkMode()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DeviceUtils.isLegacyDevice()) {
                        expandedView.setTextColor(R.id.tv_name, ThemeColorHelper.resolveColors(context).textColor)
                    } else {
                        expandedView.setTextColor(R.id.tv_name, ThemeColorHelper.resolveColors(context).textColor)
                    }
                    headsUpView.setTextColor(R.id.tv_name, ThemeColorHelper.resolveColors(context).textColor)
                }

                // The channel is created before the builder uses its id, because on Android 8 and
                // later a notification posted to a missing channel is not shown. The last argument
                // is true only when a logged-in user has soundVibration 0.
                NotificationChannelHelper.createChannel(
                    context,
                    "notice_notification",
                    "NOTICE Notification",
                    NotificationManager.IMPORTANCE_HIGH,
                    UserSession.getUser()?.soundVibration == 0
                )

                val notificationCompat = NotificationCompat.Builder(context, "notice_notification")
                notificationCompat.setSmallIcon(R.drawable.ic_notice)
                notificationCompat.setColor(context.getColor(R.color.c5))
                if (NotificationChannelHelper.shouldShowHeadsUp()) {
                    notificationCompat.setSilent(true)
                }
                notificationCompat.setContentTitle(textFull)
                notificationCompat.setContentText(textFull)
                // A group key based on the current millisecond keeps each notice in its own group
                // rather than bundling it with earlier ones.
                notificationCompat.setGroup("push_" + System.currentTimeMillis())
                notificationCompat.setAutoCancel(true)
                // On Android 12 or later, the compact view is used for the heads-up and collapsed
                // states and the expanded view for the big state. Older versions use the expanded
                // view for all three.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && collapseView != null) {
                    notificationCompat.setCustomHeadsUpContentView(collapseView)
                    notificationCompat.setCustomContentView(collapseView)
                    notificationCompat.setCustomBigContentView(expandedView)
                } else {
                    notificationCompat.setCustomHeadsUpContentView(expandedView)
                    notificationCompat.setCustomContentView(expandedView)
                    notificationCompat.setCustomBigContentView(expandedView)
                }
                notificationCompat.setContentIntent(try {
                    // The request code is the low 32 bits of the current millis, so separate
                    // notices get separate PendingIntents instead of having their extras replaced
                    // by FLAG_UPDATE_CURRENT. FLAG_IMMUTABLE is added on Android 12 or later,
                    // where a mutability flag is required. If creation throws, the notice is still
                    // posted but has no tap action.
                    PendingIntent.getActivity(
                        context,
                        System.currentTimeMillis().toInt(),
                        MainActivity.createSysPushIntent(31, eventFun, noticeType, map["push_id"] ?: "", map),
                        PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                })
                notificationCompat.build()
            } catch (throwable: Throwable) {
                throwable.toString()
                null
            }

            if (notification != null) {
                try {
                    // Seconds since the epoch modulo Int.MAX_VALUE fit in an Int, so 2147483650
                    // becomes 3. Two notices posted in the same second share this id, so the later
                    // one replaces the earlier.
                    val pushNotificationFlag = ((System.currentTimeMillis() / 1000) % Int.MAX_VALUE).toInt()
                    NotificationManagerCompat.from(NewsApplication.INSTANCE).notify(pushNotificationFlag, notification)
                    // These three events are logged only after notify returns without throwing.
                    EventTracker.logEvent("Sum_Push_Show")
                    CoreBusinessEvent.onShowEvent(
                        eventFun, noticeType
                    )
                    EventTracker.logEventWithParam(
                        "Sum_FCMPush_Show",
                        "PushID", pushId
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        /**
         * With permission, this asks Firebase for the current token asynchronously and uploads it
         * only when the task succeeds and the token is not empty. Without permission, an empty
         * token is uploaded when one was stored before. A failed MMKV read counts as no stored
         * token.
         */
        fun fetchFcmToken() {
            val isGranted = FullScreenPermissionChecker.isGranted(NewsApplication.INSTANCE)
            if (isGranted) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener {
                    if (!it.isSuccessful) {
                        return@addOnCompleteListener
                    }
                    it.result?.let { result ->
                        if (result.isNotEmpty()) {
                            updateFcmToken(result)
                        }
                    }
                }
            } else {
                try {
                    MMKV.defaultMMKV().decodeString("FCM_TOKEN")
                } catch (e: Exception) {
                    e.toString()
                }

                val fcmToken: String = try {
                    MMKV.defaultMMKV().decodeString("FCM_TOKEN") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }

                // After a successful empty upload, "FCM_TOKEN" becomes empty. Later calls without
                // permission then skip the upload: a stored "abc" leads to one upload of "", and
                // no more after that.
                if (fcmToken.isNotEmpty()) {
                    updateFcmToken("")
                }
            }
        }

        /**
         * This runs the whole upload and records its outcome. An empty token is sent as is. The
         * call returns before any network work when "boot_time" reads as 0, whether the key is
         * missing or the read fails.
         */
        fun updateFcmToken(token: String) {
            var bootTime = 0
            try {
                bootTime = MMKV.defaultMMKV().decodeInt("boot_time")
            } catch (e: Exception) {
                e.toString()
            }

            val newInstall = bootTime == 0
            if (newInstall) {
                return
            }

            // The request runs on the IO scope, so this function returns at once. Network
            // availability is only reported in the analytics events; the request is sent either
            // way.
            NewsCoroutines.ioScope.launch {
                val isNetworkAvailable = NetworkUtils.isNetworkAvailable(NewsApplication.INSTANCE)
                val networkAvailable = if (isNetworkAvailable) "1" else "0"

                // If the last time is 0, assign the current time
                var lastShowTime: Long = 0
                try {
                    lastShowTime = MMKV.defaultMMKV().decodeLong("key_fcm_push_last_show_time")
                } catch (e: Exception) {
                    e.toString()
                }
                // The time is written only once, and this method never reads the key again.
                if (lastShowTime == 0L) {
                    try {
                        MMKV.defaultMMKV().encode("key_fcm_push_last_show_time", System.currentTimeMillis())
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
                // Success requires no error, a non-null payload and a code of 0. A null or
                // non-zero code, or a failed request, sets "FCM_TOKEN_FAIL" to true.
                val resp = UserApiHolder.request {
                    uploadFcmToken(FcmTokenReq(token))
                }
                val data = resp.data?.data
                val dataCode = resp.data?.code
                val error = resp.error
                // 判断是否请求成功
                if (error == null && data != null) {
                    // 失败
                    if (dataCode == null || dataCode != 0) {
                        try {
                            MMKV.defaultMMKV().encode("FCM_TOKEN_FAIL", true)
                        } catch (e: Exception) {
                            e.toString()
                        }

                        // 接口返回码
                        EventTracker.logEventWithParams(
                            "UpdateFcmToken",
                            "Result",
                            "Fail",
                            "Msg",
                            "err:code=${dataCode}",
                            "NetworkAvailable",
                            networkAvailable
                        )

                    } else {
                        try {
                            // "FCM_TOKEN" only ever holds a token the server accepted with code 0.
                            // The permission-off checks rely on this value.
                            MMKV.defaultMMKV().encode("FCM_TOKEN", token)
                        } catch (e: Exception) {
                            e.toString()
                        }

                        try {
                            MMKV.defaultMMKV().encode("FCM_TOKEN_FAIL", false)
                        } catch (e: Exception) {
                            e.toString()
                        }

                        // 接口返回码
                        EventTracker.logEventWithParams(
                            "UpdateFcmToken",
                            "Result",
                            "Sucess",
                            "Msg",
                            "code=${dataCode}",
                            "NetworkAvailable",
                            networkAvailable
                        )
                    }
                } else {
                    error.toString()
                    try {
                        MMKV.defaultMMKV().encode("FCM_TOKEN_FAIL", true)
                    } catch (e: Exception) {
                        e.toString()
                    }

                    // Both checks can pass, so a failed request with no data logs two Fail events.
                    if (error != null) {
                        // 异常
                        EventTracker.logEventWithParams(
                            "UpdateFcmToken",
                            "Result",
                            "Fail",
                            "Msg",
                            "err:${error.message}",
                            "NetworkAvailable",
                            networkAvailable
                        )
                    }
                    if (data == null) {
                        // 数据为null
                        EventTracker.logEventWithParams(
                            "UpdateFcmToken",
                            "Result",
                            "Fail",
                            "Msg",
                            "err:data=null",
                            "NetworkAvailable",
                            networkAvailable
                        )
                    }
                }
                // This runs after every outcome branch, success or failure.
                Analytics.reportPushEnabled()
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // The lock covers only the launch call, which returns at once. Processing happens later on
        // the IO scope, outside the lock, so several messages can be processed at the same time.
        synchronized(this) {
            NewsCoroutines.ioScope.launch {
                ProcessMessageJob(
                    message,
                    this@FCMService
                ).process()
            }
        }
    }

    /**
     * 上传 fcm token
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // This mirrors fetchFcmToken, but the token comes from Firebase directly. With permission
        // it is uploaded as given; without permission an empty token is uploaded, and only if a
        // token was stored before.
        val isGranted = FullScreenPermissionChecker.isGranted(this)
        if (isGranted) {
            updateFcmToken(token)
        } else {
            try {
                MMKV.defaultMMKV().decodeString("FCM_TOKEN")
            } catch (e: Exception) {
                e.toString()
            }

            val fcmToken: String = try {
                MMKV.defaultMMKV().decodeString("FCM_TOKEN") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            if (fcmToken.isNotEmpty()) {
                updateFcmToken("")
            }
        }
    }
}
