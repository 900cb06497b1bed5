/*
 * Styles day tabs as the selection changes. A selected tab gets white text over a background
 * filled with its day's color; an unselected tab gets the reverse, with day-colored text on a
 * transparent background.
 */
package com.telrenia.android.localnews.widget

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.telrenia.android.dailynews.R

class TabSelectedListener(val homeView: HomeTabNewsTodayView) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val tabView = tab?.customView ?: return
        val ivBg = tabView.findViewById<ImageView>(R.id.iv_tab_bg)!!
        tabView.findViewById<TextView>(R.id.tv_tab)!!.setTextColor(Color.WHITE)
        // tab.position is used as an index into homeView.days, so the tabs and the days list must
        // stay in the same order.
        ivBg.setBackgroundColor(homeView.days[tab.position].color)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val tabView = tab.customView ?: return
        val ivBg = tabView.findViewById<ImageView>(R.id.iv_tab_bg)!!
        tabView.findViewById<TextView>(R.id.tv_tab)!!
            .setTextColor(homeView.days[tab.position].color)
        ivBg.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
