/*
 * Applies a report-type choice to the map screen: the date button's selected state and arrow are
 * always reset, but reportType, the button label and an event reload change only when the choice
 * differs from the current value.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.dailynews.R
import app.talmeren.popup.TalmeRenLookup

class CategoryChangeListener(private val activity: SafetyMapActivity) : (Int) -> Unit {
    override fun invoke(label: Int) {
        val curReportType = label
        activity.binding.actionSelectDate.isSelected = false
        activity.binding.arrowSelectDate.setImageResource(R.drawable.icon_line_arrow_lower_small)
        if (activity.reportType != curReportType) {
            activity.reportType = curReportType
            // A value with no entry in dayOptions leaves the button text empty instead of failing.
            val resId = TalmeRenLookup.dayOptions[curReportType]
            activity.binding.actionSelectDate.text = resId?.let { activity.getString(it) } ?: ""

            // With no city set, the new value is stored and shown but no reload runs.
            val city = activity.city ?: return

            //刷新地图
            activity.loadSafeEvents(
                activity.reportType,
                activity.topCategory,
                activity.mapMode,
                city.lat,
                city.lng,
                true
            )
        }
    }
}
