/*
 * Moves the home pager to page 0 without animation when it is on another page, printing and
 * dropping any exception.
 */
package app.home

import com.telrenia.android.dailynews.databinding.HomeDailyBinding

fun HomeDailyFragment.selectTopNews(binding: HomeDailyBinding) {
    try {
        if (binding.viewPager.currentItem != 0) {
            binding.viewPager.setCurrentItem(0, false)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
