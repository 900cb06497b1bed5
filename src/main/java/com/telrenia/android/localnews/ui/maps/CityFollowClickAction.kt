/*
 * Records a successful follow of one city in CityRepository, with the current time and an empty
 * map, then refreshes the VIP card.
 */
package com.telrenia.android.localnews.ui.maps

import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import city.CityRepository

class CityFollowClickAction(
    private val city: City,
    private val activity: SafetyMapActivity
) : (Boolean) -> Unit {
    override fun invoke(isSuc: Boolean) {
        if (isSuc) {
            CityRepository.addFollowCities(
                arrayListOf(
                    FollowCityListItem(
                        city.serviceCityId,
                        city.cityName,
                        HashMap(),
                        System.currentTimeMillis()
                    )
                )
            )
        }
        // Runs whether or not the follow succeeded; runSelectCoroutine hides this card before it
        // shows the follow tip.
        activity.updateVipCard()
    }
}
