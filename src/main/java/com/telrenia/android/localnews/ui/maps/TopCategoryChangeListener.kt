/*
 * Applies a top-category choice to the map screen: the type button's selected state and arrow are
 * always reset, while topCategory, the label and an event reload change only when the choice is
 * new.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.dailynews.R
import app.talmeren.popup.TalmeRenLookup

class TopCategoryChangeListener(private val activity: SafetyMapActivity) :
    (String, String?, Boolean) -> Unit {
    override fun invoke(
        newTopCategory: String,
        label: String?,
        isFromEvent: Boolean
    ) {
        val curTopCategory = newTopCategory
        activity.binding.actionSelectType.isSelected = false
        activity.binding.arrowSelectType.setImageResource(R.drawable.icon_line_arrow_lower_small)
        if (activity.topCategory != curTopCategory) {
            activity.topCategory = curTopCategory
            // Choices from an event are labelled from crimeTypeNames by key, with empty text if
            // the key is missing; other choices use the given label or empty text.
            val newLabel = if (isFromEvent) {
                val resId = TalmeRenLookup.crimeTypeNames[curTopCategory]
                resId?.let { activity.getString(it) } ?: ""
            } else {
                label ?: ""
            }
            activity.binding.actionSelectType.text = newLabel

            //刷新地图
            activity.loadSafeEvents(
                activity.reportType,
                activity.topCategory,
                activity.mapMode,
                activity.latitude,
                activity.longitude,
                true,
            )
        }
    }
}
