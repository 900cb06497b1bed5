/*
 * Sends the old city to the server and adopts the returned user record as the current city. The
 * rebuilt city is saved under key_current_city_bean, and the session user and election flag are
 * updated, after which events may follow. An error or a missing user returns with nothing changed.
 */
package location

import api.UserApiHolder
import api.UserSession
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.event.StateLocationEvent
import com.telrenia.android.localnews.network.req.UpdateCityReq
import election.ElectionMenuIcons
import app.news.util.PushPrefStore

suspend fun uploadCity2(
    city: City, oldCity: City, clientLang: String, uid: String
) {
    val response = UserApiHolder.request {
        updateCity(
            UpdateCityReq(
                oldCity.iso,
                clientLang,
                uid,
                oldCity.lat.toString(),
                oldCity.lng.toString(),
                oldCity.serviceCityId
            )
        )
    }
    val data = response.data?.data
    val error = response.error
    if (error != null || data?.user == null) {
        return
    }
    val city2 = data.user.run {
        City(
            lastCountry, lastCountry, lat.toDouble(), lon.toDouble(),
            cityName, stateName, cityNameAscii, stateNameAscii,
            adminCode, postalCode, serviceCityId
        )
    }
    // This runs before putObject below, so it is taken before the stored city bean is replaced.
    val isChanged = CityLocator.isCityChanged(city2.cityName, city2.stateName)
    PushPrefStore.putObject("key_current_city_bean", city2)
    city2.toString()
    UserSession.updateUser(data.user)
    ElectionMenuIcons.updateElectionFlag(data.electionFlag)
    // Without the stored key, the state is reported once and the key is set. After that, it is
    // reported only when isCityChanged holds for the passed-in city.
    if (!PushPrefStore.hasKey("key_report_user_state_event")) {
        PushPrefStore.putBoolean("key_report_user_state_event", true)
        StateLocationEvent.onEvent(city2.adminCode, city2.stateName)
    } else if (CityLocator.isCityChanged(city.cityName, city.stateName)) {
        StateLocationEvent.onEvent(city2.adminCode, city2.stateName)
    }
    if (isChanged) {
        CityLocator.sendLocationEvent(0, "")
    }
}
