/*
 * Builds the custom view for each tab of a date-based news tab strip linked to a ViewPager2. The
 * same class also serves as a listener-set event chosen by mode. A tab's label comes from its
 * item's type and date, and its colours depend on whether the tab is the pager's current page. For
 * tab setup, receiver must be the HomeTabNewsTodayView holding tabItems and callback its
 * ViewPager2.
 */
package app.callbacks2

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.widget.HomeTabNewsTodayView
import app.news.util.DateUtils

class HomeTabConfigurator(val receiver: Any?, val callback: Any?, val mode: Int) :
    com.applovin.exoplayer2.l.p_2.a_2<Any?>, ListenerSet.Event<Any?>,
    TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Mode 0 notifies a PlayerEventListener of a codec error. Mode 1 passes the fields to a static
     * helper on a_2, and any other mode passes them to AnalyticsCollector.g.
     */
    override fun invoke(listener: Any?) {
        when (mode) {
            0 -> (listener as PlayerEventListener).onCodecError()
            1 -> com.applovin.exoplayer2.a.a_2.v(
                receiver as com.applovin.exoplayer2.a.b_2.a_2,
                callback as com.applovin.exoplayer2.m.o_2,
                listener as com.applovin.exoplayer2.a.b_2
            )
            else -> AnalyticsCollector.g(
                receiver as AnalyticsListener.EventTime,
                callback as Exception,
                listener as AnalyticsListener
            )
        }
    }

    /**
     * Called by TabLayoutMediator for each position. The position indexes tabItems directly, so
     * the list needs an entry for every pager page or it throws IndexOutOfBoundsException.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val view = receiver as HomeTabNewsTodayView
        val viewPager = callback as ViewPager2
        // Inflating with a null parent means the root's layout params are not applied here.
        val tabView = LayoutInflater.from(view.context).inflate(R.layout.layout_home_tab_news_today_item_view, null)
        val ivTabBg = tabView.findViewById<ImageView>(R.id.iv_tab_bg)
        val tvTabName = tabView.findViewById<TextView>(R.id.tv_tab)
        val itemDate = view.tabItems[position]

        // Type 1 shows the item's own title. Type 0 shows the localized Today string when isToday
        // is set and a compact month-day date otherwise. Any other type leaves the inflated text
        // unchanged.
        if (itemDate.type == 1) {
            tvTabName.text = itemDate.title
        } else if (itemDate.type == 0 && itemDate.isToday) {
            tvTabName.text = view.context.getString(R.string.App_Date_Today)
        } else if (itemDate.type == 0) {
            tvTabName.text = DateUtils.formatMonthDayCompact(view.context, itemDate.time)
        }

        // The current page gets white text on the item's colour, and other tabs get item-coloured
        // text on a transparent background. The colours are set only when the tab is configured,
        // so they reflect the page current at that moment.
        if (viewPager.currentItem == position) {
            tvTabName.setTextColor(Color.WHITE)
            ivTabBg.setBackgroundColor(view.tabItems[position].color)
        } else {
            tvTabName.setTextColor(view.tabItems[position].color)
            ivTabBg.setBackgroundColor(Color.TRANSPARENT)
        }
        tab.customView = tabView
    }
}
