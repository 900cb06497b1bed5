/*
 * Moves the home pager to page 1 without animation, waits 500 ms, then refreshes the for-you feed
 * if that page is found. Any exception is printed and dropped.
 */
package app.home

import kotlinx.coroutines.delay
import com.telrenia.android.dailynews.databinding.HomeDailyBinding

internal suspend fun HomeDailyFragment.selectForYouAndRefresh(binding: HomeDailyBinding) {
    try {
        if (binding.viewPager.currentItem != 1) {
            binding.viewPager.setCurrentItem(1, false)
        }
        delay(500)
        findForYouFragment()?.refreshFeed()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
