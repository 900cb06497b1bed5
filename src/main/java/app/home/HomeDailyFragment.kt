package app.home

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.dialog.HomeCalendarDialog
import app.follow.FollowFragment
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.isRefreshIndicatorVisible
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseViewBindingFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FragmentTodayNewsBinding
import com.telrenia.android.dailynews.databinding.HomeDailyBinding
import com.telrenia.android.localnews.widget.DateSelectListener
import com.telrenia.android.localnews.widget.HomeTabNewsTodayView
import com.telrenia.android.localnews.widget.TabSelectedListener
import ui.home.news.ForyouFragment
import ui.home.news.NorDailyFragment
import ui.home.news.TodayFragment

/**
 * The news tab of MainActivity: its pages in a pager under its tab strip, following (0), for you
 * (1, shown first), today (2) and the days before it, to which the calendar adds a picked day.
 * MainActivity reports the tab's shows and leaves and asks it to refresh.
 */
class HomeDailyFragment : BaseViewBindingFragment<HomeDailyBinding>() {
    /** Where the next show came from ("LongIcon" from the shortcut); reset after each show. */
    var from = "Other"
    /** Where the top news of the next show came from ("Deeplink" from a deep link). */
    var topNewsSource = "Other"

    private var showTime = 0L
    private var shown = false

    override fun createBinding(): HomeDailyBinding = HomeDailyBinding.inflate(layoutInflater)

    override fun initViews() {
        binding?.run {
            viewPager.adapter = PagesAdapter(this@HomeDailyFragment, tabLayout)
            viewPager.offscreenPageLimit = 1
            viewPager.setCurrentItem(1, false)
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                val item = tabLayout.days[position]
                tab.text = if (item.type == 1) item.title else if (item.isToday) getString(R.string.App_Date_Today)
                    else DateUtils.formatMonthDayCompact(requireContext(), item.time)
            }.attach()
        }
    }

    override fun initListeners() {
        binding?.run {
            tabLayout.addOnTabSelectedListener(TabSelectedListener(tabLayout))
            tabLayout.callback = { added, index ->
                if (added) viewPager.adapter?.notifyDataSetChanged()
                viewPager.setCurrentItem(index, false)
            }
            tvCalendar.setDebouncedClickListener {
                HomeCalendarDialog().apply { listener = DateSelectListener(tabLayout) }.show(childFragmentManager, "calendar")
            }
        }
    }

    /** A page for each tab; the days before today are NorDailyFragment pages of their day and index. */
    private class PagesAdapter(fragment: Fragment, private val tabs: HomeTabNewsTodayView) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = tabs.days.size

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> FollowFragment()
            1 -> ForyouFragment()
            2 -> TodayFragment()
            else -> NorDailyFragment().apply {
                arguments = bundleOf("ex_daily_time" to tabs.days[position].time, "ex_daily_index" to position)
            }
        }
    }

    private fun currentPage(): Fragment? {
        val position = binding?.viewPager?.currentItem ?: return null
        // FragmentStateAdapter tags its pages "f" + item id, and the id is the position here.
        return childFragmentManager.findFragmentByTag("f$position")
    }

    fun findForYouFragment(): ForyouFragment? =
        childFragmentManager.fragments.filterIsInstance<ForyouFragment>().firstOrNull()

    fun reportShow() {
        showTime = System.currentTimeMillis()
        shown = true
        Analytics.logEvent("Home_News_Show", "From", from)
        from = "Other"
    }

    fun reportLeave() {
        if (shown) {
            Analytics.logStayTime(showTime, System.currentTimeMillis(), "News")
        }
        shown = false
    }

    fun onTabSelected(eventReport: Boolean) {
        if (eventReport && !shown) {
            reportShow()
        }
    }

    /** Hides the pop-ups a page shows over the tab; the pages here show none of their own. */
    fun hidePopup() {
    }

    /** The first-run guide of the tab; nothing to show once the pages are built. */
    fun checkGuide() {
    }

    fun isRefreshing(): Boolean = when (val page = currentPage()) {
        is ForyouFragment -> page.binding?.swipeRefresh?.isRefreshing == true
        is TodayFragment -> (page.binding as FragmentTodayNewsBinding?)?.swipeRefresh?.isRefreshing == true
        is FollowFragment -> page.binding?.swipeRefresh?.isRefreshing == true
        is NorDailyFragment -> page.binding?.swipeRefresh?.isRefreshing == true
        else -> false
    }

    fun canRefresh(): Boolean = when (val page = currentPage()) {
        is ForyouFragment -> page.binding?.swipeRefresh?.isRefreshIndicatorVisible() == true
        is TodayFragment -> (page.binding as FragmentTodayNewsBinding?)?.swipeRefresh?.isRefreshIndicatorVisible() == true
        is FollowFragment -> page.binding?.swipeRefresh?.isRefreshIndicatorVisible() == true
        is NorDailyFragment -> page.binding?.swipeRefresh?.isRefreshIndicatorVisible() == true
        else -> false
    }

    fun refresh() {
        when (val page = currentPage()) {
            is ForyouFragment -> page.refreshFeed()
            is FollowFragment -> page.scheduleRefresh()
            is NorDailyFragment -> page.scheduleLoad()
            is TodayFragment -> page.clearAndRefresh()
        }
    }

    fun refreshNews() {
        refresh()
    }
}
