/*
 * Returns true for a followed city that isSameCity matches against CityLocator's service city id
 * and display city name, both read again on every call.
 */
package app.home

import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import location.CityLocator

internal object SameCityFilter : Function1<FollowCityListItem, Boolean> {
    override fun invoke(followCityListItem: FollowCityListItem): Boolean {
        return followCityListItem.isSameCity(
            CityLocator.getServiceCityId(),
            CityLocator.getDisplayCityName()
        )
    }
}
