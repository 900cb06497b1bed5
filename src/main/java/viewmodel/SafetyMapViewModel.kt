package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import api.UserApiHolder
import app.settings.LocationViewModel
import com.google.android.gms.maps.model.LatLng
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.SafeEventModel
import com.telrenia.android.localnews.network.req.LocationReq
import com.telrenia.android.localnews.network.req.SafetyMapReq
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The safety map's data: the events around a point from /api/safetyMap/querySafetyMap, grouped by
 * their place, the city search, and the city the map shows (kept as the user's city).
 */
class SafetyMapViewModel : ViewModel() {
    /** The events of one request, by point; topCategory and reportType tell which request it answers. */
    class SafeEventResult(val topCategory: String, val reportType: Int, val map: Map<LatLng, List<SafeEventModel>>)

    val safeEventResult = MutableLiveData<SafeEventResult?>()
    private val cities = LocationViewModel()

    /** mapMode 1 asks for the city's events, 2 for its state's. A failed request posts nothing. */
    fun requestSafeEvents(lat: Double, lng: Double, reportType: Int, topCategory: String, mapMode: Int) {
        viewModelScope.launch {
            val req = SafetyMapReq(lat, lng, 0, "", 0, if (topCategory == "all") "" else topCategory, reportType, mapMode)
            val rsp = UserApiHolder.request { querySafetyMapRx(req).first() }.data?.data ?: return@launch
            val map = LinkedHashMap<LatLng, MutableList<SafeEventModel>>()
            rsp.list.orEmpty().filter { it.category != null }.forEach {
                map.getOrPut(LatLng(it.lat, it.lng)) { ArrayList() }.add(
                    SafeEventModel(rsp.city_id, rsp.country, rsp.admin_name, rsp.city_name, rsp.timezone, rsp.postal_code ?: "",
                        rsp.begin_time, rsp.end_time, it.category!!, it.count, it.lat, it.lng, it.level)
                )
            }
            safeEventResult.postValue(SafeEventResult(topCategory, reportType, map))
        }
    }

    fun searchCity(keyword: String): Flow<PagingData<City>> = cities.searchCities(keyword)

    /** The city at the device's position becomes the map's, and the user's, city. */
    fun requestLocationCity(lat: Double, lng: Double) {
        viewModelScope.launch {
            val city = UserApiHolder.request { fetchCityLocation(LocationReq(lat, lng)) }.data?.data?.city ?: return@launch
            saveCity(city)
        }
    }

    /** The city picked on the map is chosen as in the city search. */
    suspend fun saveCity(city: City) {
        CitySearchActivity.saveCity(false, city)
    }
}
