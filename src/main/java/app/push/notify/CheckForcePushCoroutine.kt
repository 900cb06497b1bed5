/*
 * Decides on each run whether to raise a forced local news push or fall back to the regular push
 * display. The lock-screen state gives a scene (1 locked, 2 unlocked), which is passed first to
 * PushNotifyTask.handleFcmPush. Push config "102" is then checked against the first-day rule, the
 * show window, the foreground and orientation rules, and a cooldown measured from the last FCM
 * push and the last normal push, both stored in MMKV. If every check passes, an analytics event is
 * logged and LocalForcePushNewsCoroutine runs on the IO scope. Otherwise local push news is
 * preloaded, and CheckForcePushCallback starts the regular display once loading completes.
 */
package app.push.notify

import android.app.KeyguardManager
import android.content.Context
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.tencent.mmkv.MMKV
import core.push.data.PreloadCallback
import core.push.data.PushDataSource
import kotlinx.coroutines.launch
import update.UpdateTracker

internal class CheckForcePushCoroutine(private val pushTask: PushNotifyTask) {

    /**
     * Carries the scene and flag captured at check time into the preload completion; at the only
     * call site below, showing is always false.
     */
    internal class CheckForcePushCallback(
        private val pushTask: PushNotifyTask,
        private val scene: Int,
        private val showing: Boolean
    ) : PreloadCallback {
        override fun onComplete() {
            pushTask.startPushDisplay(scene, showing, 2)
        }
    }

    suspend operator fun invoke() {
        var showing = false
        val keyguardManager =
            NewsApplication.INSTANCE.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        keyguardManager.isKeyguardSecure
        keyguardManager.isKeyguardLocked
        keyguardManager.isDeviceLocked
        keyguardManager.isDeviceSecure
        // Scene 1 means the keyguard is locked and 2 means unlocked; the same value feeds both the
        // FCM handling and the fallback display.
        val scene = if (keyguardManager.isKeyguardLocked) {
            1
        } else {
            2
        }
        PushNotifyTask.handleFcmPush(pushTask, scene, null, 2)


        val nowTime = System.currentTimeMillis()
        val pushConfig = pushTask.getPushConfig("102", 0)
        if (pushConfig != null) {
            UpdateTracker.init(NewsApplication.INSTANCE)
            // Eligible when firstDayShow is nonzero or at least 2 permission-guide days have
            // passed, and the current time lies inside the config's start/end window.
            if ((pushConfig.firstDayShow != 0 || DateUtils.getPermissionGuideDays() >= 2)
                && pushTask.isInShowTime(pushConfig.startTime, pushConfig.endTime)
            ) {
                // A receptionDisplay of 0 blocks the push while the app is started, and a
                // langscapeDisplay of 0 allows it only in portrait.
                val receptionDisplayCheck = !(pushConfig.receptionDisplay == 0
                        && AppLifecycleCallbacks.appStarted)
                if (receptionDisplayCheck
                    && (pushConfig.langscapeDisplay != 0 || NewsApplication.isPortrait)
                ) {
                    // showExpire is in minutes, so showExpire 30 gives 1,800,000 ms.
                    val expireTime = 60000 * pushConfig.showExpire
                    // If the MMKV read throws, nowTime is used, so the elapsed time is 0 and the
                    // cooldown blocks the forced push unless expireTime is 0 or less.
                    val lastPushTime = try {
                        MMKV.defaultMMKV().decodeLong("key_fcm_push_last_show_time")
                    } catch (e: Exception) {
                        e.toString()
                        nowTime
                    }

                    val lastNormalPushTime = try {
                        MMKV.defaultMMKV().decodeLong("last_normal_push_show_time")
                    } catch (e: Exception) {
                        e.toString()
                        nowTime
                    }
                    pushConfig.showExpire
                    // Only force a push when both the last FCM push and the last normal push are old enough
                    if (nowTime - lastPushTime >= expireTime
                        && nowTime - lastNormalPushTime >= expireTime
                    ) {
                        showing = true
                    }
                }
            }
        }

        // A null config always takes this path, because showing can only become true inside the
        // config branch.
        if (!showing || pushConfig == null) {
            PushDataSource.instance.preLoadLocalPushNewsData(
                CheckForcePushCallback(
                    pushTask,
                    scene,
                    showing
                )
            )
            return
        }
        Analytics.logEvent("Sum_News_ForcePush")
        val context = NewsApplication.INSTANCE
        // Launched without being awaited, so invoke returns before the forced notification is
        // built.
        NewsCoroutines.ioScope.launch {
            LocalForcePushNewsCoroutine(pushTask, context, pushConfig)()
        }
    }
}
