/*
 * Combines analytics logging, task continuations, a notification-permission result, a messaging
 * success listener and a player-state event in one class. then is the only method that branches on
 * kind: kind 2 pairs the task with a CountDownLatch, and any other kind pairs it with a Task
 * through a static helper. onActivityResult and invoke carry their own logic, while the other
 * overrides forward to static helpers on the target's class.
 */
package app.callback

import android.app.NotificationManager
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import notification.NotificationFactory
import app.task2.TaskEvent
import app.task2.updateTaskItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.task.TaskActivity
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.ListenerSet

// Shared callback object; kind selects which target callback it stands for.
class TaskCallback(
        val target: Any?,
        val kind: Int) :
        ListenerSet.Event<Any?>,
        AnalyticsEventLogger,
        Continuation<Any?, Any?>,
        OnSuccessListener<Any?>,
        ActivityResultCallback<Any?> {

    override fun logEvent(p1: String, p2: Bundle?) {
        AnalyticsDeferredProxy.b(target as AnalyticsDeferredProxy, p1, p2)
    }

    override fun then(p1: Task<Any?>): Any? {
        return when (kind) {
            2 -> Utils.a(target as CountDownLatch, p1)
            else -> FirebaseRemoteConfig.h(target as Task<*>, p1)
        }
    }

    /**
     * Work happens only if notifications are enabled once the launched screen returns; otherwise
     * nothing changes. refreshTasks runs in a coroutine, so the reporting calls after it do not
     * wait for it to finish.
     */
    override fun onActivityResult(result: Any?) {
        with(target as TaskActivity) {
            // "notification" is the value of Context.NOTIFICATION_SERVICE.
            val notificationManager =
                    getSystemService("notification") as NotificationManager
            if (notificationManager.areNotificationsEnabled()) {
                lifecycleScope.launch { refreshTasks() }
                Analytics.reportNotificationState()
                FCMService.onNotificationEnabled()
                NotificationFactory.onNotificationEnabled(this)
                // Marks the NOTICE_PERMISSION task item using 0L as the value.
                updateTaskItem(TaskEvent.NOTICE_PERMISSION, 0L)
                Analytics.logParamEvent("AllowNotice_Permission_Opened", "location", "Task")
            }
        }
    }

    override fun onSuccess(result: Any?) {
        FirebaseMessaging.o(target as FirebaseMessaging, result as Void?)
    }

    override fun invoke(p1: Any?) {
        // Passes the PlaybackInfo's playWhenReady and playbackState together to the listener's
        // onPlayerStateChanged.
        with(target as PlaybackInfo) {
            (p1 as Player.Listener).onPlayerStateChanged(playWhenReady, playbackState)
        }
    }
}
