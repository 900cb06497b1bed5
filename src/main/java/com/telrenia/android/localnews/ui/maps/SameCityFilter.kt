/*
 * Keeps followed-city items that match the city CityLocator reports, looking both values up on
 * each call.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import location.CityLocator

object SameCityFilter : (FollowCityListItem) -> Boolean {
    override fun invoke(data: FollowCityListItem): Boolean =
        data.isSameCity(CityLocator.getServiceCityId(), CityLocator.getDisplayCityName())
}
