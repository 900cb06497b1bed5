/*
 * A single callback class that implements about ten framework and library interfaces, so one
 * instance can serve as whichever of them its creator needs. Every method casts target to the type
 * that its caller implies. Only the activity-result method and invoke branch on kind; every other
 * method ignores kind. Activity results cover a login return on the post screen, a photo capture,
 * an auto-start settings guide, and refreshing tasks. The remaining methods forward the call,
 * together with target, to a static helper or to a member of the target.
 */
package app.callback

import android.app.ActivityManager
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.me.read.ReadNewsActivity
import com.telrenia.android.localnews.ui.post.PostActivity
import com.telrenia.android.localnews.ui.selectpic.SelectPicActivity
import com.telrenia.android.localnews.ui.settings.guide.autostart.OppoAutoStartGuideActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import account.AccountManager
import app.callbacks.ActionRunnable
import app.task2.TaskEvent
import app.task2.updateTaskItem
import app.newslist.BaseVideoListFragment
import coroutines.Builders
import guide.AutoStartUtils
import mediacommon.PlayerApi
import com.google.android.exoplayer2.Format
import mediautil.ListenerList
import synchronization.SyncGuard
import com.google.android.datatransport.Transformer
import upload.Uploader

/**
 * Shared callback object; [kind] selects the action for callbacks with several uses.
 */
class ResultCallbacks(val target: Any?, val kind: Int) :
    ListenerList.Event<Any?>,
    MediaCodecUtil.e_2<Any?>,
    SyncGuard.CriticalSection<Any?>,
    ListenerSet.Event<Any?>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    Deferred.DeferredHandler<Any?>,
    Transformer<Any?, Any?>,
    SwipeRefreshLayout.h_2,
    com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy,
    androidx.activity.result.ActivityResultCallback<Any?> {

    /**
     * Handles activity results.
     */
    override fun a(o: Any?) {
        // Kinds 9, 10 and 11 have their own branches; every other kind is handled as the task
        // screen refresh.
        when (kind) {
            9 -> {
                val activity = target as PostActivity
                val result = o as androidx.activity.result.ActivityResult
                // Only login types 1, 2 or 3 lead to refreshing and continuing the post; missing
                // data (null) or the -1 default from getIntExtra does nothing.
                if (result.n == -1) {
                    var loginType: Int? = null
                    val data = result.u
                    if (data != null) {
                        loginType = data.getIntExtra("result_key_login_type", -1)
                    }
                    when (loginType) {
                        1, 2, 3 -> {
                            activity.refreshLoginState()
                            activity.continuePost()
                        }
                    }
                } else {
                    // On any other result code, login state is refreshed and an ActionRunnable of
                    // kind 5 is posted on the content layout 500 ms later.
                    activity.refreshLoginState()
                    activity.binding.contentLayout.postDelayed(ActionRunnable(activity, 5), 500L)
                }
            }
            10 -> {
                val activity = target as SelectPicActivity
                val success = o as Boolean
                // A false or failed capture result launches nothing; on success the photo job is
                // started through Builders.launchDefault, bound to the activity.
                if (success) {
                    Builders.launchDefault(
                        androidx.lifecycle.s_2.a(activity),
                        null,
                        0,
                        SelectPicActivity.PhotoTakenJob(activity, null),
                        3
                    )
                }
            }
            11 -> {
                val activity = target as OppoAutoStartGuideActivity
                AutoStartUtils.refreshState(activity)
                // The auto-start state is refreshed first; any exception from killing the settings
                // process is printed and swallowed, so the result handling still completes.
                val manager = activity.getSystemService("activity") as ActivityManager
                try {
                    manager.killBackgroundProcesses("com.android.settings")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val activity = target as TaskActivity
                val account = AccountManager
                // Tasks are refreshed for both logged-in and guest users, and the desk widget task
                // item is then updated with 0L; with neither state, nothing happens.
                if (account.isLoggedIn() || account.isGuest()) {
                    Builders.launchDefault(
                        androidx.lifecycle.s_2.a(activity),
                        null,
                        0,
                        TaskActivity.RefreshTasksJob(activity, null),
                        3
                    )
                    updateTaskItem(TaskEvent.DESK_WIDGET, 0L)
                }
            }
        }
    }

    /**
     * Pull-to-refresh: releases the player and reloads the list.
     */
    override fun c() {
        // The player is released before reloading, so playback does not continue over the list
        // while it refreshes.
        val fragment = target as BaseVideoListFragment
        fragment.videoPlayer.release()
        fragment.reload()
    }

    /**
     * Sets the tab titles.
     */
    override fun d(tab: TabLayout.g_2, position: Int) {
        val activity = target as ReadNewsActivity
        // Position 1 gets the video title; position 0 and every other position, for example 2, get
        // the news title.
        tab.b(
            if (position != 0) if (position != 1) activity.getString(R.string.App_Tab_News)
            else activity.getString(R.string.App_Home_Video)
            else activity.getString(R.string.App_Tab_News)
        )
    }

    override fun getScore(o: Any?): Int {
        val format = target as Format
        val codecInfo = o as androidx.media3.exoplayer.mediacodec.d_2
        // Returns 1 only when both of the codec's checks on target's format pass, and 0 otherwise.
        return if (codecInfo.g(format) && codecInfo.e(format, false)) 1 else 0
    }

    override fun invoke(o: Any?) {
        // Kind 0 passes the playback state held in target to each player listener; all other kinds
        // go to the analytics helper.
        when (kind) {
            0 -> {
                val state = target as PlaybackState
                (o as PlayerApi.Listener).onPlaybackStateChanged(state.playbackState)
            }
            else -> AnalyticsCollector.u(target as AnalyticsListener.EventTime?, o as AnalyticsListener?)
        }
    }

    override fun apply(o: Any?): Any? {
        return EventGDTLogger.a(target as EventGDTLogger?, o as SessionEvent?)
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory?, definition)
    }

    /**
     * Run as a critical section that resets the uploader's metrics store; it has no result, so it
     * returns null.
     */
    override fun execute(): Any? {
        (target as Uploader).metricsStore.reset()
        return null
    }

    override fun handle(provider: Provider<Any?>) {
        AnalyticsDeferredProxy.a(target as AnalyticsDeferredProxy?, provider)
    }
}
