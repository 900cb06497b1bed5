/*
 * Routes several callback interfaces to one object held in target. Only a reads kind: kind 3
 * re-checks notification settings on a NoticeFragment2 and, when they are enabled, starts push and
 * records the grant, and any other kind handles a location permission result on a
 * CitySearchActivity. The remaining callbacks ignore kind, and each assumes its own target type.
 * Every cast is unchecked, so a target or argument of the wrong type throws ClassCastException.
 */
package app.callback

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.notice.NoticeFragment2
import app.news.util.Analytics
import notification.NotificationFactory
import app.task2.TaskEvent
import app.task2.updateTaskItem
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import location.CityLocator
import player.VideoPlayer
import util.ListenerList

class PermissionCallback(val target: Any, val kind: Int) : ListenerList.ResultCallback<Any?>,
    com.applovin.exoplayer2.c.i_2.a_2<com.applovin.exoplayer2.c.i_2>, com.facebook.login.r_2.c_2,
    androidx.activity.result.ActivityResultCallback<Any?>, SwipeRefreshLayout.h_2 {
    /**
     * The argument o is never read, so both branches look up the current permission state instead.
     */
    override fun a(o: Any?) {
        when (kind) {
            3 -> {
                val fragment = target as NoticeFragment2
                // A detached fragment has no context, so the whole check is skipped.
                fragment.context?.let { ctx ->
                    val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The follow-up steps run only if notifications are actually enabled on
                    // return; declining leaves everything unchanged.
                    if (manager.areNotificationsEnabled()) {
                        // The tracker is fetched once and used twice: it marks notifications as
                        // enabled first, and it logs the grant event last, after push starts, the
                        // notification is refreshed and the task item is updated.
                        val tracker = Analytics.tracker
                        tracker.onNotificationsEnabled()
                        FCMService.startPush()
                        NotificationFactory.refreshNotification(ctx)
                        updateTaskItem(TaskEvent.NOTICE_PERMISSION, 0L)
                        tracker.logEvent("AllowNotice_Permission_Opened", "notice", "comment")
                    }
                }
            }
            else -> {
                val activity = target as CitySearchActivity
                if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Analytics.tracker.logEvent("Location_Permission_Opened", "location", "CityChoose")
                    CityLocator.onPermissionGranted(activity)
                }
                // The forced refresh runs whether or not permission was granted, always after the
                // grant handling above.
                CityLocator.refreshCityForced(activity)
            }
        }
    }

    /**
     * Ignores kind, so target must be a MyContentFragment whatever kind was given.
     */
    override fun c() {
        (target as MyContentFragment).loadData(true)
    }

    /**
     * Ignores kind. Here target holds the cue list and arg holds the listener, so each must have
     * the type its cast expects.
     */
    override fun invoke(arg: Any?) {
        (arg as VideoPlayer.Listener).onCues(target as List<Nothing>)
    }

    override fun releaseOutputBuffer(buffer: com.applovin.exoplayer2.c.i_2) {
        // buffer must also be a k_2 instance, or the cast throws.
        com.applovin.exoplayer2.i.c_2.a(target as com.applovin.exoplayer2.i.c_2, buffer as com.applovin.exoplayer2.i.k_2)
    }
}
