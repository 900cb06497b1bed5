/*
 * Adapts an optional lambda to CityLocator.LocationCallback. When the lambda is null, a changed
 * city is stored as JSON and posted as a LocationChooseEvent. When it is set, the lambda alone
 * gets both cities and nothing is stored or posted. A found city clears the stored GPS city, and
 * found or failed results go to CityLocator.sendLocationEvent.
 */
package location

import eventbus.EventBusUtil
import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import com.telrenia.android.localnews.model.City
import com.tencent.mmkv.MMKV
import json.GsonProvider

class FunctionCityCallback(
    private val callback: ((City, City) -> Unit)?
) : CityLocator.LocationCallback {
    override fun onCityChanged(city1: City, city2: City) {
        if (callback == null) {
            try {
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
        } else {
            callback(city1, city2)
        }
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
