/*
 * Launches the event news list for a given safe event, reading reportType and mapMode from the
 * activity when invoked.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.localnews.model.SafeEventModel

class SafeEventClickHandlerThree(private val activity: SafetyMapActivity) :
    (SafeEventModel) -> Unit {
    override fun invoke(it: SafeEventModel) {
        EventNewsListActivity.launchFromSafeEvent(
            activity,
            activity.reportType,
            it,
            activity.mapMode
        )
    }
}
