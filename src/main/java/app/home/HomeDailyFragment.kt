package app.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.follow.FollowFragment
import app.news.util.Analytics
import app.news.util.isRefreshIndicatorVisible
import app.ui.base.BaseViewBindingFragment
import com.telrenia.android.dailynews.databinding.FragmentTodayNewsBinding
import com.telrenia.android.dailynews.databinding.HomeDailyBinding
import ui.home.news.ForyouFragment
import ui.home.news.TodayFragment

/**
 * The news tab of MainActivity: its pages in a pager, following (0), for you (1, shown first) and
 * latest (2). MainActivity reports the tab's shows and leaves and asks it to refresh.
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
        binding?.viewPager?.run {
            adapter = PagesAdapter(this@HomeDailyFragment)
            offscreenPageLimit = 1
            setCurrentItem(1, false)
        }
    }

    override fun initListeners() {
    }

    private class PagesAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> FollowFragment()
            1 -> ForyouFragment()
            else -> TodayFragment()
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
        else -> false
    }

    fun canRefresh(): Boolean = when (val page = currentPage()) {
        is ForyouFragment -> page.binding?.swipeRefresh?.isRefreshIndicatorVisible() == true
        is TodayFragment -> (page.binding as FragmentTodayNewsBinding?)?.swipeRefresh?.isRefreshIndicatorVisible() == true
        is FollowFragment -> page.binding?.swipeRefresh?.isRefreshIndicatorVisible() == true
        else -> false
    }

    fun refresh() {
        when (val page = currentPage()) {
            is ForyouFragment -> page.refreshFeed()
            is FollowFragment -> page.scheduleRefresh()
            is TodayFragment -> (page.binding as FragmentTodayNewsBinding?)?.swipeRefresh?.isRefreshing = true
        }
    }

    fun refreshNews() {
        refresh()
    }
}
