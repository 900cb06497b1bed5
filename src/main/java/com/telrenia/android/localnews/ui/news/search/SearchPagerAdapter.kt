/*
 * Supplies the four search result pages, creating a new fragment for each position; the order here
 * pairs with the search_result_tabs titles, which the activity indexes by position.
 */
package com.telrenia.android.localnews.ui.news.search

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.newssearch.SearchVideoFragment
import app.newssearch.SearchFragment
import app.newssearch.SearchMediasFragment
import app.newssearch.SearchNewsFragment

class SearchPagerAdapter(activity: SearchActivity) :
    FragmentStateAdapter(
        activity.supportFragmentManager,
        activity.lifecycle
    ) {
    override fun getItemCount(): Int {
        return 4
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                SearchMediasFragment()
            }

            1 -> {
                SearchNewsFragment()
            }

            2 -> {
                SearchVideoFragment()
            }

            3 -> {
                SearchFragment()
            }

            else -> {
                // Any position outside 0 to 3 falls back to the medias page.
                SearchMediasFragment()
            }
        }
    }
}
