package app.settings

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import api.UserApiHolder
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.SafeEvenResult
import com.telrenia.android.localnews.network.req.CitySeachReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import location.CityLocator
import location.LocationHelper

/**
 * The city choice screens' data: the list of cities to pick from (the located or stored city first,
 * then the selected country's presets), the city search and the report of a missing city; cityList
 * and safetyMapResult hold what LocationListLoader and SafetySearchCoroutine find.
 */
class LocationViewModel : ViewModel() {
    val locationResult = MutableLiveData<ArrayList<City>>()
    val cityList = MutableLiveData<ArrayList<City>>()
    val reportResult = MutableLiveData<Boolean>()
    val safetyMapResult = MutableLiveData<SafeEvenResult?>()

    /** The stored city and the presets, at once, before the device is located. */
    fun loadSavedCities() {
        val city = CityLocator.getCurrentCity()
        locationResult.value = LocationHelper.buildCityList(city.cityName, city.stateName, city.lng, city.lat, city.serviceCityId)
    }

    /** Locates the device; the located city (or none, after 5 s) heads the list. */
    fun requestLocate(activity: Activity) {
        viewModelScope.launch { LocationUpdateLoader(activity, this@LocationViewModel).load() }
    }

    /** The cities /api/city/search finds for the keyword, in one page. */
    fun searchCities(keyword: String): Flow<PagingData<City>> =
        Pager(PagingConfig(pageSize = 20)) { CitySearchPagingSource(keyword) }.flow

    /** Reports a city the search lacks; reportResult tells whether the server took it. */
    fun submitReport(admin: String, city: String, code: String) {
        viewModelScope.launch {
            val result = UserApiHolder.request {
                sendCityFeedbackRx(hashMapOf("admin" to admin, "city" to city, "code" to code)).first()
            }
            reportResult.postValue(result.error == null)
        }
    }

    private class CitySearchPagingSource(private val keyword: String) : PagingSource<Int, City>() {
        override fun getRefreshKey(state: PagingState<Int, City>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, City> {
            val result = UserApiHolder.request { searchCity(CitySeachReq(keyword)) }
            val error = result.error
            if (error != null) return LoadResult.Error(error)
            return LoadResult.Page(result.data?.data?.list.orEmpty(), null, null)
        }
    }
}
