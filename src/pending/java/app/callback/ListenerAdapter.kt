/*
 * Combines refresh, tab-labelling, activity-result, task-continuation and player-event callbacks
 * in one class. onRefresh is the only method that branches on kind: kinds 4, 5 and 6 map to three
 * fragments, and every other kind falls back to MyContentPostFragment. The remaining overrides
 * take their behaviour only from how they cast target and their arguments. Apart from target and
 * kind, nothing is stored.
 */
package app.callback

import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.mycontent.MyContentPostFragment
import com.telrenia.android.localnews.ui.post.PostActivity
import app.home.MeFragment
import app.follow.FollowFragment
import app.home.notice.NoticeFragment2
import app.news.util.Analytics
import app.readnews.ReadNewsFragment
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.Player
import media.common.util.ListenerSet as MediaListenerSet

// Shared callback object; kind selects which target callback it stands for.
class ListenerAdapter(
        val target: Any?,
        val kind: Int) :
        MediaListenerSet.IterationFinishedEvent<Any?>,
        ListenerSet.Event<Any?>,
        SuccessContinuation<Any?, Any?>,
        TabLayoutMediator.TabConfigurationStrategy,
        SwipeRefreshLayout.OnRefreshListener,
        ActivityResultCallback<Any?> {

    override fun onRefresh() {
        when (kind) {
            // Besides scheduling the refresh, logs a refresh click whose From parameter is the
            // localized Follow tab label.
            4 -> with(target as FollowFragment) {
                scheduleRefresh()
                Analytics.logParamEvent("Sum_Refresh_Click", "From", getString(R.string.App_Home_Follow))
            }
            5 -> with(target as NoticeFragment2) {
                loadNotices(true)
            }
            6 -> with(target as ReadNewsFragment) {
                viewModel().refresh()
            }
            else -> with(target as MyContentPostFragment) {
                loadData(true)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(p1: Any?): Task<Any?> {
        // The continuation's void input is passed to a static helper, and that helper's result is
        // cast back to Task<Any?> for the caller.
        return FirebaseRemoteConfig.f(target as FirebaseRemoteConfig, p1 as Void?) as Task<Any?>
    }

    /**
     * Wraps the raw flag set in Player.Events so the listener receives one combined onEvents call.
     */
    override fun invoke(p1: Any?, p2: FlagSet) {
        (p1 as Player.Listener).onEvents(Player.Events(p2))
    }

    override fun invoke(p1: Any?) {
        AnalyticsCollector.i(target as AnalyticsListener.EventTime, p1 as AnalyticsListener)
    }

    /**
     * The result is a Pair of picked items and an optional multi-pick flag. An empty selection
     * leaves the activity untouched, so cancelling a picker does not clear the current pictures or
     * reset allowMultiPic.
     */
    override fun onActivityResult(result: Any?) {
        with(target as PostActivity) {
            val pair = result as Pair<*, *>
            if (!(pair.first as Collection<*>).isEmpty()) {
                allowMultiPic = pair.second as Boolean?
                picAdapter.updatePics(pair.first as List<*>)
            }
        }
    }

    /**
     * Positions 0, 1 and 2 get their own labels. Any other index falls back to App_Topnews; for
     * example, i=3 and i=7 are both labelled App_Topnews.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
        with(target as MeFragment) {
            fun position() = when (i) {
                0 -> getString(R.string.App_Top_News1)
                1 -> getString(R.string.App_Me_Reaction)
                2 -> getString(R.string.App_Post_24)
                else -> getString(R.string.App_Topnews)
            }
            tab.setText(position())
        }
    }
}
