/*
 * Handles city-locator results when no caller hook is given. A changed city is stored as JSON
 * under key_gps_location_city and posted as a LocationChooseEvent, a found city clears that entry,
 * and both found and failed results go to CityLocator.sendLocationEvent.
 */
package location

import eventbus.EventBusUtil
import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import com.telrenia.android.localnews.model.City
import com.tencent.mmkv.MMKV
import json.GsonProvider

class DefaultCityCallback : CityLocator.LocationCallback {
    override fun onCityChanged(city1: City, city2: City) {
        try {
            // A storage failure is caught, so the event below is still posted.
            MMKV.defaultMMKV().encode("key_gps_location_city", GsonProvider.getGson().toJson(city1))
        } catch (e: Exception) {
            e.toString()
        }
        EventBusUtil.postEvent(
            LocationChooseEvent(
                city1,
                city2
            )
        )
    }

    override fun onCityFound(isForced: Boolean, city: City) {
        try {
            MMKV.defaultMMKV().removeValueForKey("key_gps_location_city")
        } catch (e: Exception) {
            e.toString()
        }
        CityLocator.sendLocationEvent(0, "")
    }

    override fun onError(errorCode: Int, msg: String) {
        CityLocator.sendLocationEvent(errorCode, msg)
    }
}
