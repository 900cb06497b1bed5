package location

import com.telrenia.android.localnews.network.req.LocationReq
import kotlinx.coroutines.coroutineScope

/**
 * Locates the city while the splash shows, before any location permission: the backend's city for
 * a request without a position (its own fallback), saved when it differs from the stored one.
 */
object CityLocateTask {
    suspend fun run(locator: CityLocator, callback: CityLocator.LocationCallback?) = coroutineScope {
        val city = LocationForServiceFunction(LocationReq())(this).await()?.first
        if (city == null) {
            locator.dispatchError(callback, -1, "no city")
        } else {
            locator.saveIfChanged(true, city)
            callback?.onCityFound(true, city)
        }
    }
}
