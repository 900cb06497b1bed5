/*
 * Bundles six callback interfaces into one object with a target and an integer tag, and each
 * method casts the target to the type its branch needs. Tags are read per method: onActivityResult
 * uses 6 and 7, onFragmentResult uses 8 and invoke uses 1 to 3, each with a catch-all else. The
 * same tag value therefore selects different targets depending on which method runs. onSuccess and
 * onConfigureTab ignore the tag entirely. A target of the wrong type for the chosen branch fails
 * with ClassCastException.
 */
package app.callback3

import android.app.NotificationManager
import android.os.Bundle

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener

import com.applovin.exoplayer2.l.p_2
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity
import com.tencent.mmkv.MMKV

import app.task2.TaskEvent
import task.reportTask

import kotlin.jvm.functions.Function1

import app.news.util.CheckUpdateAppHelper
import app.news.util.Analytics

import app.dialog.NotificationPermissionDialog4
import app.home.notice.PushNewsFragment
import location.LocationHelper
import androidx.core.content.ContextCompat
import androidx.core.app.ActivityCompat
import notification.NotificationFactory as NotificationHelper
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import playerimpl.PlaybackInfo
import com.google.android.exoplayer2.drm.DrmSessionEventListener

class MultiCallback(
    @JvmField val target: Any,
    @JvmField val tag: Int,
) : OnSuccessListener<Any?>,
    ListenerSet.Event<Any?>,
    p_2.a_2<Any?>,
    ActivityResultCallback<Any?>,
    FragmentResultListener,
    TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Passes the result to the target as a one-argument function, so the target must implement
     * Function1.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }

    override fun onActivityResult(result: Any?) {
        // Tag 6 only dismisses the dialog, and no branch inspects the result itself.
        when (tag) {
            6 -> (target as NotificationPermissionDialog4).dismiss()
            7 -> {
                val fragment = target as PushNewsFragment
                // A null context (fragment not attached) skips everything, and the enabled state
                // is read from NotificationManager rather than from the result.
                val context = fragment.context
                if (context != null &&
                    (context.getSystemService("notification") as NotificationManager).areNotificationsEnabled()
                ) {
                    // Once notifications are enabled, it refreshes the notice state and the
                    // messaging token, notifies the helper, reports the task with a 0L value and
                    // logs the grant, in that order.
                    Analytics.updateNoticeState()
                    FCMService.updateToken()
                    NotificationHelper.onNotificationEnabled(context)
                    reportTask(TaskEvent.NOTICE_PERMISSION, 0L)
                    Analytics.logEventWithParam("AllowNotice_Permission_Opened", "notice", "PushNews")
                }
            }
            else -> {
                val activity = target as NewGuideLocationActivity
                // Denied without a rationale to show: the user chose not to be asked again
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0 &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION")
                ) {
                    Analytics.logEventWithParam("LocationpermissionsDialoge_Reject_Click", "From", activity.from)
                    activity.onLocationDenied()
                } else {
                    val applicationContext = activity.applicationContext
                    if (ContextCompat.checkSelfPermission(
                            applicationContext,
                            "android.permission.ACCESS_COARSE_LOCATION",
                        ) == 0
                    ) {
                        // Catching here lets the analytics, location refresh and onLocationGranted
                        // calls run even if the preference write throws.
                        try {
                            MMKV.defaultMMKV().encode("location_permisson_key", true)
                        } catch (e: Exception) {
                            e.toString()
                        }
                        Analytics.logEventWithParam("LocationpermissionsDialoge_Agree_Click", "From", activity.from)
                        LocationHelper.refreshLocation(activity)
                        // The location analytics state is updated after the refresh and before the
                        // activity is told that permission was granted.
                        Analytics.updateLocationState()
                        activity.onLocationGranted()
                    } else {
                        Analytics.logEventWithParam("LocationpermissionsDialoge_Reject_Click", "From", activity.from)
                        activity.onLocationDenied()
                    }
                }
            }
        }
    }

    /**
     * Each branch acts only when the request key matches, then clears that key's stored result so
     * the same Bundle is not delivered again. Other keys are ignored.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (tag) {
            8 -> {
                val activity = target as NewsLinkActivity
                if (requestKey == "typeface_font_request_key") {
                    // The font gear is read as an Int, so a Bundle without type_font_gear yields
                    // 0.
                    activity.updateFontGear(result.getInt("type_font_gear"))
                    activity.supportFragmentManager.clearFragmentResult("typeface_font_request_key")
                }
            }
            else -> {
                val updateHelper = target as CheckUpdateAppHelper
                if (requestKey == "install_dialog_request_key") {
                    Analytics.logEvent("Sum_UpdateInstallPush_Click")
                    // A null update manager skips completeUpdate, and a null fragment leaves the
                    // stored result uncleared.
                    updateHelper.updateManager?.completeUpdate()
                    val fragment = updateHelper.fragment
                    if (fragment != null) {
                        fragment.parentFragmentManager.clearFragmentResult("install_dialog_request_key")
                    }
                }
            }
        }
    }

    /**
     * Titles tabs by position: 0 App_Tab_News, 1 App_Home_Video, 2 App_Tab_Media and 3
     * App_Comment_Sent. Any other position, including a negative one, falls back to the
     * App_Tab_News string passed to tab.b.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val activity = target as SearchActivity
        tab.b(
            when (position) {
                0 -> activity.getString(R.string.App_Tab_News)
                1 -> activity.getString(R.string.App_Home_Video)
                2 -> activity.getString(R.string.App_Tab_Media)
                3 -> activity.getString(R.string.App_Comment_Sent)
                else -> activity.getString(R.string.App_Tab_News)
            },
        )
    }

    /**
     * Delivers one event to a player-side listener, which must be the type that the tag's branch
     * casts it to.
     */
    override fun invoke(listener: Any?) {
        when (tag) {
            1 -> {
                // Tag 1 passes the suppression reason from the playback info, tag 2 passes the
                // metadata object itself, and tag 3 ignores the target and signals restored DRM
                // keys.
                val info = target as PlaybackInfo
                (listener as Player.Listener).onPlaybackSuppressionReasonChanged(info.playbackSuppressionReason)
            }
            2 -> {
                val metadata = target as MediaMetadata
                (listener as Player.Listener).onMediaMetadataChanged(metadata)
            }
            3 -> (listener as DrmSessionEventListener).onDrmKeysRestored()
            else -> com.applovin.exoplayer2.a.a_2.h(
                target as com.applovin.exoplayer2.a.b_2.a_2,
                listener as com.applovin.exoplayer2.a.b_2,
            )
        }
    }
}
