package com.telrenia.android.localnews.ui.me.favor

import com.google.android.material.tabs.TabLayout

/** The favourites' tab strip: the pager follows through the mediator, so a tap needs nothing more. */
class FavorTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
