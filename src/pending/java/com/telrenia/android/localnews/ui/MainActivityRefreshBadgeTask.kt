/*
 * Loads the badge flag on the calling coroutine's dispatcher, then runs MainActivityBadgeUpdater
 * on the main dispatcher with that flag and the given count.
 */
package com.telrenia.android.localnews.ui

import state.loadBadgeFlag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import badge.BadgeController

class MainActivityRefreshBadgeTask(private val badge: BadgeController, private val activity: MainActivity, private val badgeCount: Int) {
    suspend fun run() {
        val badgeFlag = loadBadgeFlag()

        withContext(Dispatchers.Main) {
            MainActivityBadgeUpdater(badge, activity, badgeCount, badgeFlag).run()
        }
    }


}
