/*
 * Asks the server for the city a LocationReq points to and returns a Deferred in the given scope.
 * The Deferred yields null on any error or empty payload. Otherwise it yields the city, which may
 * be null, paired with the report flag, where a missing flag becomes 0. A returned city's ISO code
 * is stored under key_location_country.
 */
package location

import api.UserApiHolder
import com.telrenia.android.localnews.network.req.LocationReq
import com.tencent.mmkv.MMKV
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class LocationForServiceFunction(
    private val req: LocationReq
) {
    operator fun invoke(scope: CoroutineScope) = scope.async {
        // 请求服务端
        req.lat
        req.lon
        req.iso
        req.city_name_ascii
        req.admin_name_ascii
        req.sub_city_name_ascii
        val response = UserApiHolder.request {
            fetchCityLocation(req)
        }
        val data = response.data?.data
        val error = response.error
        Objects.toString(data)
        if (error != null || data == null) {
            Objects.toString(error)
            return@async null
        }
        val city = data.city
        val electionFlag = data.reportFlag ?: 0
        Objects.toString(city)
        city?.lat
        city?.lng
        Objects.toString(city)
        if (city != null) {
            val iso = city.iso
            try {
                // A storage failure is caught, so the pair is still returned.
                MMKV.defaultMMKV().encode("key_location_country", iso)
            } catch (e: Exception) {
                e.toString()
            }
            city.country
        }
        return@async city to electionFlag
    }
}
