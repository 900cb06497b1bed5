/*
 * After a one-second wait, refreshes the news of the current tab, daily or local, unless the
 * activity is paused; other tabs are left as they are.
 */
package com.telrenia.android.localnews.ui

import app.home.HomeDailyFragment
import app.home.LocalFragment
import app.home.MeFragment
import kotlinx.coroutines.delay

class UpdateEventCoroutine(private val activity: MainActivity) {
    suspend fun invokeSuspend() {
        Thread.currentThread().name
        // delay suspends instead of blocking, and isPaused is read only after it, so a pause
        // within that second skips the refresh.
        delay(1000L)
        if (!activity.isPaused) {
            if (MainActivity.currentTag == HomeDailyFragment::class.java.name) {
                val homeDailyFragment = activity.homeDailyFragment
                homeDailyFragment.refreshNews()
            } else if ((MainActivity.currentTag == LocalFragment::class.java.name)) {
                val mainLocalFragment = activity.mainLocalFragment
                mainLocalFragment.refreshNews()
            } else if ((MainActivity.currentTag == MeFragment::class.java.name)) {
                // nothing to refresh on this tab
            }
        }
    }
}
