/*
 * Logs a show event when a tab is selected, but only while owner is resumed and neither
 * lastReactionTime nor lastPostTime is -1. Position 0 goes through trackTopNewsShow, 1 logs the
 * reaction event, and any other position logs the post event.
 */
package app.home

import app.news.util.Analytics
import com.google.android.material.tabs.TabLayout

class TabSelectListener(private val owner: MeFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (owner.isResumed && owner.lastReactionTime != -1L && owner.lastPostTime != -1L) {
            when (tab.position) {
                0 -> owner.trackTopNewsShow()
                1 -> Analytics.logEvent("Me_Reaction_Show")
                else -> Analytics.logEvent("Me_Post_Show")
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
