/*
 * Fetches the city list for one latitude and longitude through the user API and posts the result
 * into the location view model's cityList.
 */
package app.settings

import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.req.LocationReq
import api.NewsApi
import api.UserApiHolder

/**
 * 位置列表加载业务
 */
class LocationListLoader(
    private val viewModel: LocationViewModel,
    private val latitude: Double,
    private val longitude: Double
) {

    suspend fun load() {
        val response = UserApiHolder.request {
            fetchCityLocationList(
                LocationReq(
                    latitude, longitude
                )
            )
        }
        val data = response.data?.data
        // A request error, a missing body or a null list all post an empty list, so observers get
        // a non-null list on every path.
        if (response.error != null || data == null || data.list == null) {
            viewModel.cityList.postValue(ArrayList())
        } else {
            val cityList = data.list as ArrayList<City>
            cityList.apply {
                toString()
            }
            // postValue lets this suspend call finish off the main thread.
            viewModel.cityList.postValue(cityList)
        }
    }
}
