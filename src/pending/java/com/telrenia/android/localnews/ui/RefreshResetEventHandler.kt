/*
 * On a refresh-reset event, calls resetRefresh(needReset = true, newsCount = 1) only when the
 * daily or local fragment is current; any other fragment is ignored.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.core.eventbus.RefreshResetEvent
import app.home.HomeDailyFragment
import app.home.LocalFragment

class RefreshResetEventHandler(private val activity: MainActivity) :
    (RefreshResetEvent) -> Unit {

    override fun invoke(event: RefreshResetEvent) {
        // Matches on currentFragmentName, not currentTag, by fully qualified class name.
        if (MainActivity.currentFragmentName == HomeDailyFragment::class.java.name
            || MainActivity.currentFragmentName == LocalFragment::class.java.name
        ) {
            activity.resetRefresh(needReset = true, newsCount = 1)
        }
    }
}
