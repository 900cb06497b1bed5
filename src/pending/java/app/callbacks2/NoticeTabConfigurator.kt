/*
 * Configures notice tabs and forwards player events. Each tab gets a custom view whose text is the
 * title at its position. A player event batch is built from the given flags and the collector's
 * event infos before it reaches the listener. invoke picks one of three listener calls by kind.
 */
package app.callbacks2

import android.annotation.SuppressLint
import android.widget.TextView
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.home.NoticeFragment
import listeners.ActivityCallbacks.ProgressCallback
import listeners.ActivityCallbacks.ResultCallback
import playback.EventFlags
import playback.PlayerController

class NoticeTabConfigurator(private val fragment: Any?, private val tabTitles: Any?, private val kind: Int) :
    ProgressCallback, ResultCallback, com.applovin.exoplayer2.l.p_2.a_2, ListenerSet.Event<Any?>,
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val u = fragment as NoticeFragment
        val i = position
        val v = tabTitles as Array<String>
        // When the fragment is detached, the tab keeps its default view. Otherwise the titles
        // array must have an entry for every position.
        if (u.context != null) {
            @SuppressLint("InflateParams") val view =
                u.layoutInflater.inflate(R.layout.fragment_notice_custom_tab, null)
            val tabView: TextView = view.findViewById(R.id.tab)
            tabView.text = v[i]
            tab.customView = view
        }
    }

    override fun invoke(p1: Any?) {
        // Kinds 1 and 2 are matched directly; kind 0 and any other value go to the decoder
        // counters branch.
        when (kind) {
            1 -> (p1 as AnalyticsEventListener).onVolumeChanged()
            2 -> com.applovin.exoplayer2.a.a_2.R(
                fragment as com.applovin.exoplayer2.a.b_2.a_2,
                tabTitles as com.applovin.exoplayer2.c.e_2,
                p1 as com.applovin.exoplayer2.a.b_2
            )
            else -> AnalyticsCollector.T(
                fragment as AnalyticsListener.EventTime,
                tabTitles as DecoderCounters,
                p1 as AnalyticsListener
            )
        }
    }

    /**
     * The controller is passed as the event source, together with these flags wrapped with the
     * collector's event infos.
     */
    override fun onResult(p1: Any?, p2: EventFlags) {
        val u = fragment as PlaybackAnalyticsCollector
        val v = tabTitles as PlayerController
        (p1 as AnalyticsEventListener).onEvents(v, AnalyticsEventListener.EventBatch(p2, u.eventInfos))
    }
}
