/*
 * Turns a city picked from the followed-city list into the report activity's current city, updates
 * the city label, then reloads the report.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.dailynews.databinding.SafetyReportBinding

class CitySelectedHandler(
    private val cities: List<FollowCityListItem>,
    private val activity: SafetyReportActivity,
    private val binding: SafetyReportBinding,
) : (Int, String) -> Unit {
    override fun invoke(pos: Int, text: String) {
        val followCityListItem = cities[pos]
        activity.city = City().apply {
            cityName = followCityListItem.showName
            serviceCityId = followCityListItem.id
        }
        binding.tvCity.text = text
        // Reset before loadData so the reload starts from the hidden state.
        activity.stateShown = false
        activity.loadData()
    }

}
