package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import app.home.HomeDailyFragment
import app.home.LocalFragment

/**
 * Routes the end of a refresh to the current tab's handler. Other tabs ignore it.
 */
class RefreshEndEventHandler(private val activity: MainActivity) :
    (RefreshEndEvent) -> Unit {

    override fun invoke(event: RefreshEndEvent) {
        if (MainActivity.currentFragmentName == HomeDailyFragment::class.java.name) {
            activity.onHomeRefreshEnd()
        } else if (MainActivity.currentFragmentName == LocalFragment::class.java.name) {
            activity.onLocalRefreshEnd()
        }
    }
}
