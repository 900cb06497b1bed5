package home

import api.UserApiHolder
import app.home.NewsViewModel
import com.telrenia.android.localnews.network.req.CityReq
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.flow.first
import location.CityLocator

/**
 * The local services of the user's city from /api/local/serviceList: they replace the view model's
 * list and are kept as "key_local_service" for the next open. A failed request changes nothing.
 */
suspend fun NewsViewModel.fetchLocalServices() {
    val city = CityLocator.getCurrentCity()
    val resp = UserApiHolder.request { fetchLocalServiceListRx(CityReq(city.cityName, city.serviceCityId)).first() }.data?.data ?: return
    localServices.clear()
    localServices.addAll(resp.list)
    try {
        MMKV.defaultMMKV().encode("key_local_service", GsonProvider.gson().toJson(resp))
    } catch (e: Exception) {
        e.toString()
    }
}
