/*
 * Wraps another LocationCallback. Each event is first handled here and then forwarded to the
 * optional delegate. A changed city is stored as JSON and posted as a LocationChooseEvent. A found
 * city clears the stored GPS city, and found or failed results go to CityLocator.sendLocationEvent
 * before the delegate sees them.
 */
package location

import eventbus.EventBusUtil
import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import com.telrenia.android.localnews.model.City
import com.tencent.mmkv.MMKV
import json.GsonProvider

class PersistingCityCallback(
    private val delegate: CityLocator.LocationCallback?
) : CityLocator.LocationCallback {
    override fun onCityChanged(city1: City, city2: City) {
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
        delegate?.onCityChanged(city1, city2)
    }

    override fun onCityFound(isForced: Boolean, city: City) {
        try {
            MMKV.defaultMMKV().removeValueForKey("key_gps_location_city")
        } catch (e: Exception) {
            e.toString()
        }
        CityLocator.sendLocationEvent(0, "")
        delegate?.onCityFound(isForced, city)
    }

    override fun onError(errorCode: Int, msg: String) {
        CityLocator.sendLocationEvent(errorCode, msg)
        delegate?.onError(errorCode, msg)
    }
}
