/*
 * Opens the event news list for a tapped safety event, passing along the map activity's current
 * report type and map mode.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.localnews.model.SafeEventModel

class OpenEventListAction(
    private val mapActivity: SafetyMapActivity
) : (SafeEventModel) -> Unit {
    override fun invoke(data: SafeEventModel) {
        EventNewsListActivity.launchFromSafeEvent(
            mapActivity,
            mapActivity.reportType,
            data,
            mapActivity.mapMode
        )
    }
}
