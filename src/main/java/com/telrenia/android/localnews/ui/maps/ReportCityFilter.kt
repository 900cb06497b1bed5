/*
 * Keeps followed-city items that match the report activity's current city, reading its id and name
 * on each call.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.localnews.network.rsp.FollowCityListItem

class ReportCityFilter(
    private val activity: SafetyReportActivity
) : (FollowCityListItem) -> Boolean {
    override fun invoke(item: FollowCityListItem): Boolean =
        item.isSameCity(activity.city.serviceCityId, activity.city.displayCityName)

}
