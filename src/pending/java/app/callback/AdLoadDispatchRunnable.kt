/*
 * A posted task whose kind selects one action to run on target and argument. The actions include
 * forwarding a DRM-keys-removed event, firing a release callback, moving the main screen to a
 * video, and starting a native ad load. Both fields are untyped and are cast per branch, so
 * whoever posts it must pair each kind with matching object types, or run() throws
 * ClassCastException. Any kind other than 0 to 3 is treated as the ad-load case.
 */
package app.callback

import android.util.Pair
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity
import com.optimobi.ads.admanager.log.AdLog
import ads.adapter.NativeAdapter
import ads.adapter.NativeListener
import adsdk.AdSdk
import app.callbacks2.AdCallbacks
import ui.home.video.HomeVideoFragment
import java.util.Objects
import loader.LoaderHost
import loader.ReleaseCallback
import com.google.android.exoplayer2.source.MediaSource
import mediautil.Checks

/**
 * Runs one of several posted actions, selected by [kind], on [target] and [argument].
 */
class AdLoadDispatchRunnable(val target: Any?, val argument: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val listener = target as SourceList.ForwardingListener
                // The argument must be a Pair of an Int and a nullable media period id, which are
                // unpacked in order for the owning list's event listener.
                val pair = argument as Pair<*, *>
                listener.owner.eventListener.onDrmKeysRemoved(pair.first as Int, pair.second as MediaSource.MediaPeriodId?)
            }
            1 -> {
                val key = target as androidx.media3.exoplayer.drm.a_2.a_3
                (argument as androidx.media3.exoplayer.drm.a_2).G(key.a, key.b)
            }
            2 -> {
                val host = target as LoaderHost
                val callback = argument as ReleaseCallback
                Checks.checkNotNull(host.currentTask)
                callback.onReleased()
            }
            3 -> {
                val activity = target as MainActivity
                val videoId = argument as Long?
                val fragment = activity.videoFragment
                // Does nothing while the video fragment does not exist; otherwise it scrolls to
                // videoId (which may be null) and then selects the video tab in both the bottom
                // navigation and the activity.
                if (fragment != null) {
                    HomeVideoFragment.scrollToVideo(fragment, videoId)
                    activity.binding.bottomNavigation.setSelectedItemId(R.id.navigation_video)
                    activity.binding.bottomNavigation.performClick()
                    activity.selectTab(R.id.navigation_video, true)
                }
            }
            else -> {
                val adapter = target as NativeAdapter
                val adId = argument as String
                Objects.requireNonNull(adapter)
                val context = AdSdk.getInstance().getContext()
                // The same adapter and adId go to both the native-ad callback (with kind 3) and
                // the NativeListener attached through withAdListener.
                val loader = AdLoader.Builder(context, adId).forNativeAd(AdCallbacks(adapter, adId, 3))
                    .withAdListener(NativeListener(adapter, adId)).build()
                // Logs the start of loading with adId appended, then loads using a default Ad
                // Manager request with nothing set on its builder.
                AdLog.d("third", "[A4G] [\u539f\u751f] \u5f00\u59cb\u52a0\u8f7d\uff0cadId\uff1a" + adId)
                loader.loadAd(AdManagerAdRequest.Builder().build())
            }
        }
    }
}
