/*
 * When a refresh ends, calls resetHomeItem on the home daily tab or setLocalMenuItem on the local
 * tab; any other currentTag is ignored.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import app.home.HomeDailyFragment
import app.home.LocalFragment

class RefreshEndEventHandler(private val activity: MainActivity) :
    (RefreshEndEvent) -> Unit {

    override fun invoke(event: RefreshEndEvent) {
        // currentTag must hold the fragment's fully qualified class name for these matches.
        if (MainActivity.currentTag == HomeDailyFragment::class.java.name) {
            activity.resetHomeItem()
        } else if (MainActivity.currentTag == LocalFragment::class.java.name) {
            activity.setLocalMenuItem()
        }
    }
}
