/*
 * Gathers display, ad-close, download-requirements, Crashlytics continuation, activity-result,
 * refresh and player-event callbacks into one class. invoke is the only method that branches on
 * kind: kind 0 pushes metadata from a PlayerImpl, and any other kind forwards to a static helper.
 * then, useCustomButtonUpdated and onRequirementsStateChanged also forward to static helpers on
 * the target's class. onDefaultDisplayChanged keeps the frame-release helper's vsync fields in
 * step with the current display.
 */
package app.callback

import android.net.Uri
import android.view.Display
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.FeedFragment
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.device.ads.DTBMRAIDCloseButtonListener
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.telrenia.android.localnews.ui.modifynickname.ModifyNickNameActivity
import java.util.concurrent.Callable
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper

// Shared callback object; kind selects which target callback it stands for.
class ReadyCallback(
        val target: Any?,
        val kind: Int) :
        ListenerSet.Event<Any?>,
        VideoFrameReleaseHelper.DisplayHelper.Listener,
        DTBMRAIDCloseButtonListener,
        com.applovin.exoplayer2.l.p_2.a_2<Any?>,
        RequirementsWatcher.Listener,
        Continuation<Any?, Any?>,
        ActivityResultCallback<Any?>,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The result's first element is the chosen avatar Uri. A null Uri does nothing; otherwise
     * updateAvatar runs in a coroutine tied to the activity's lifecycle and receives the whole
     * pair.
     */
    override fun onActivityResult(result: Any?) {
        with(target as ModifyNickNameActivity) {
            val res = result as Pair<*, *>
            val uri = res.first as Uri?
            if (uri != null) {
                lifecycleScope.launch { updateAvatar(res, uri) }
            }
        }
    }

    override fun then(p1: Task<Any?>): Any? {
        return CrashlyticsWorker.e(target as Callable<*>, p1)
    }

    override fun onRefresh() {
        with(target as FeedFragment) {
            loadNews(true, true)
        }
    }

    /**
     * Derives the vsync period from the display refresh rate in nanoseconds. For example, 60 Hz
     * gives 1e9/60 = 16,666,666 ns, and the offset is then 16,666,666 × 80 / 100 = 13,333,332 ns,
     * with Long division truncating.
     */
    override fun onDefaultDisplayChanged(display: Display?) {
        with(target as VideoFrameReleaseHelper) {
            if (display != null) {
                vsyncDurationNs = (1E9 / display.refreshRate).toLong()
                // Offset is 80% of the vsync period.
                vsyncOffsetNs = vsyncDurationNs * 80L / 100L
            } else {
                Log.warn("Unable to query display refresh rate")
                // With no display, both fields are given the same fixed constant instead of a
                // computed period.
                vsyncDurationNs = -9223372036854775807L
                vsyncOffsetNs = -9223372036854775807L
            }
        }
    }

    override fun useCustomButtonUpdated() {
        ApsInterstitialActivity.c(target as ApsInterstitialActivity)
    }

    override fun onRequirementsStateChanged(p0: RequirementsWatcher, p1: Int) {
        DownloadManager.a(target as DownloadManager, p0, p1)
    }

    /**
     * Kind 0 sends the PlayerImpl's current metadata to each listener. Every other kind hands the
     * pair to a static helper.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> with((target as PlayerImpl)) {
                (p1 as Player.Listener).onMetadataChanged(metadata)
            }
            else -> com.applovin.exoplayer2.a.a_2.P(
                    target as com.applovin.exoplayer2.a.b_2.a_2,
                    p1 as com.applovin.exoplayer2.a.b_2
            )
        }
    }
}
