/*
 * Combines four callback interfaces in one object with a target and a tag. onSuccess,
 * onActivityResult and onRefresh ignore the tag, while invoke uses it to choose between two player
 * event deliveries. Each method casts the target to its own expected type, so a mismatch throws
 * ClassCastException.
 */
package app.callback3

import android.app.NotificationManager

import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.OnSuccessListener
import com.telrenia.android.localnews.service.FCMService

import app.home.notice.PushNoticeVideoFragment
import category.CategoryNewsFragment

import app.task2.TaskEvent
import task.reportTask

import kotlin.jvm.functions.Function1

import app.news.util.Analytics

import notification.NotificationFactory as NotificationHelper
import com.google.android.exoplayer2.Player
import playerimpl.PlaybackInfo

class NoticePermissionCallback(
    @JvmField val target: Any,
    @JvmField val tag: Int,
) : OnSuccessListener<Any?>,
    ListenerSet.Event<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    ActivityResultCallback<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }

    /**
     * The result is ignored: notification enablement is read from NotificationManager, and a
     * detached fragment with a null context does nothing.
     */
    override fun onActivityResult(result: Any?) {
        val fragment = target as PushNoticeVideoFragment
        val context = fragment.context
        if (context != null &&
            (context.getSystemService("notification") as NotificationManager).areNotificationsEnabled()
        ) {
            // Refreshes the notice state and token, notifies the helper and reports the task
            // before logging with the source PushVideo.
            Analytics.updateNoticeState()
            FCMService.updateToken()
            NotificationHelper.onNotificationEnabled(context)
            reportTask(TaskEvent.NOTICE_PERMISSION, 0L)
            Analytics.logEventWithParam("AllowNotice_Permission_Opened", "notice", "PushVideo")
        }
    }

    override fun onRefresh() {
        val fragment = target as CategoryNewsFragment
        fragment.refresh()
        // Logged after the refresh is started, and a null category sends a null From value.
        Analytics.logEventWithParam("Sum_Refresh_Click", "From", fragment.category?.name)
    }

    /**
     * Tag 1 forwards the playback parameters to a Player.Listener, and every other tag hands the
     * target and listener to AnalyticsCollector.p.
     */
    override fun invoke(listener: Any?) {
        when (tag) {
            1 -> {
                val info = target as PlaybackInfo
                (listener as Player.Listener).onPlaybackParametersChanged(info.playbackParameters)
            }
            else -> AnalyticsCollector.p(target as AnalyticsListener.EventTime, listener as AnalyticsListener)
        }
    }
}
