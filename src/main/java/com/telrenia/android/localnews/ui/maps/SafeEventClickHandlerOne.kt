/*
 * Opens EventNewsListActivity for the passed safe event, using the screen's current reportType and
 * mapMode.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.localnews.model.SafeEventModel

class SafeEventClickHandlerOne(private val activity: SafetyMapActivity) :
    (SafeEventModel) -> Unit {
    override fun invoke(it: SafeEventModel) {
        EventNewsListActivity.launchFromSafeEvent(activity, activity.reportType, it, activity.mapMode)
    }
}
