package home

import api.UserApiHolder
import app.home.NewsViewModel
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.model.LocalServiceModel
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.req.CityReq
import com.telrenia.android.localnews.network.rsp.ConsumeCategory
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

/**
 * The local feed's services row: the coupons entry while coupon categories are stored, then the
 * city's services, fetched anew; null when there is neither.
 */
suspend fun NewsViewModel.loadLocalHeader(): NewsModel.LocalHeaderItem? {
    fetchLocalServices()
    val row = PushPrefStore.getArray<ConsumeCategory>("key_consume_category").take(1) + localServices
    return if (row.isEmpty()) null else NewsModel.LocalHeaderItem(row.map { LocalServiceModel(it) })
}
