package app.home

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch

class PageChangeListener(private val fragment: LocalFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // selectedTabIndex still holds the old tab here, so its stay time is reported before being
        // replaced; tab 0 is the local news page.
        val previous = LocalFragment.selectedTabIndex
        // 上报上一个Fragment的停留时间
        if (previous == 0) {
            fragment.getNewsFragment()?.stopExposure()
        } else {
            fragment.getCityFragment(previous)?.reportStayTime()
        }

        // 更新当前选中的Tab
        LocalFragment.selectedTabIndex = position

        // 开始当前Fragment的计时
        if (position == 0) {
            fragment.getNewsFragment()?.startExposure()
        } else {
            fragment.getCityFragment(position)?.startTimer()
        }

        fragment.lifecycleScope.launch {
            WeatherShowTask(fragment).run()
        }
    }
}
