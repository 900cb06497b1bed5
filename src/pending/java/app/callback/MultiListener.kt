/*
 * Packs several callback interfaces into one object whose `source` is cast per method, with `kind`
 * choosing the branch inside `a`, `c` and `invoke`. The methods `d` and `onSuccess` ignore `kind`
 * entirely. The same `kind` number means different things in different methods: for example, kind
 * 3 matters only to `c`, while kinds 6 and 7 matter only to `a`. Each instance should be
 * registered for the one interface its `source` matches, since any other call would fail its cast.
 */
package app.callback

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics2.AutoStartTracker
import app.api.NetworkUtils
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment2
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.settings.LocationActivity
import com.telrenia.android.localnews.ui.settings.guide.autostart.HWAutoStartGuideActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.telrenia.android.dailynews.databinding.SearchMediasBinding
import com.google.android.exoplayer2.PlaybackParameters
import player.VideoPlayer
import app.newssearch.FeedConstants
import util.ListenerList

// Shared callback object; kind selects the handler that runs.
class MultiListener(val source: Any, val kind: Int) : ListenerList.ResultCallback<Any?>,
    com.applovin.exoplayer2.l.p_2.a_2<Any?>, SwipeRefreshLayout.h_2, com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy,
    androidx.activity.result.ActivityResultCallback<Any?>, OnSuccessListener<Any?> {
    /**
     * Activity-result handler. Kind 6 closes LocationActivity, and kind 7 reports the auto-start
     * guide and then tries to kill the settings app's background processes. Every other kind
     * treats `source` as TaskActivity.
     */
    override fun a(o: Any?) {
        when (kind) {
            6 -> {
                val activity = source as LocationActivity
                activity.finish()
            }
            7 -> {
                val activity = source as HWAutoStartGuideActivity
                AutoStartTracker.report(activity)
                val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                try {
                    // Any exception here is printed and swallowed, so the callback still returns
                    // normally after the report above has been sent.
                    manager.killBackgroundProcesses("com.android.settings")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val activity = source as TaskActivity
                // When the permission is still denied, nothing happens.
                if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    activity.onLocationPermissionGranted()
                }
            }
        }
    }

    /**
     * Refresh callback. Kind 3 reloads MyContentFragment2 with `true`, and every other kind treats
     * `source` as FeedConstants.
     */
    override fun c() {
        when (kind) {
            3 -> (source as MyContentFragment2).loadData(true)
            else -> {
                val fragment = source as FeedConstants
                // `offline` is true when no network is available, and that flag is passed straight
                // to `showNoNetwork`. The list is then scrolled to the top before `reload`. A null
                // binding or recycler view skips only the scroll.
                val offline = !NetworkUtils.isNetworkAvailable(NewsApplication.INSTANCE())
                fragment.showNoNetwork(offline)
                (fragment.binding as SearchMediasBinding?)?.recyclerView?.scrollToPosition(0)
                fragment.reload()
            }
        }
    }

    /**
     * Tab titles by position: 0 gives the news title and 1 the video title. Any other position
     * falls back to the news title, so position 2 also shows App_Tab_News.
     */
    override fun d(tab: TabLayout.g_2, position: Int) {
        val activity = source as MediaHomeActivity
        tab.b(
            when (position) {
                0 -> activity.getString(R.string.App_Tab_News)
                1 -> activity.getString(R.string.App_Home_Video)
                else -> activity.getString(R.string.App_Tab_News)
            }
        )
    }

    /**
     * Kind 0 sends new playback parameters to a player listener, and kind 1 tells a DRM listener
     * that keys were removed. All other kinds pass both values on to `c0`.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> (arg as VideoPlayer.Listener).onPlaybackParamsChanged(source as PlaybackParameters)
            1 -> (arg as DrmSessionEventListener).onDrmKeysRemoved()
            else -> com.applovin.exoplayer2.a.a_2.c0(
                source as com.applovin.exoplayer2.a.b_2.a_2,
                arg as com.applovin.exoplayer2.a.b_2
            )
        }
    }

    /**
     * `source` must be a one-argument function, and the success result, even a null one, is handed
     * to it as is.
     */
    override fun onSuccess(result: Any?) {
        (source as Function1<Any?, *>).invoke(result)
    }
}
