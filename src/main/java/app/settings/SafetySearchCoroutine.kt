/*
 * Queries safety map events around a point and groups them by coordinate for the location view
 * model. The request is wrapped as a flow and sent with options whose cancel predicate matches
 * CancellationException. A failure posts null to safetyMapResult. A success posts a SafeEvenResult
 * keyed by LatLng and tagged with the city id and level passed in.
 */
package app.settings

import api.NewsApi
import api.UserApiHolder
import app.api.CancelPredicate
import app.api.FlowOptions
import com.google.android.gms.maps.model.LatLng
import com.telrenia.android.localnews.model.SafeEvenResult
import com.telrenia.android.localnews.model.SafeEventModel
import com.telrenia.android.localnews.network.req.SafetyMapReq
import java.util.concurrent.CancellationException

/**
 * 安全搜索协程
 */
class SafetySearchCoroutine(private val latitude: Double,
                            private val longitude: Double,
                            private val level: Int,
                            private val cityId: String,
                            private val distance: Int,
                            private val viewModel: LocationViewModel) {

    @Suppress("UNCHECKED_CAST")
    suspend fun search() {
        val flow = UserApiHolder.flowResp {
            querySafetyMapRx(SafetyMapReq(
                latitude,
                longitude,
                level,
                cityId,
                distance
            ))
        }
        UserApiHolder.sendFlow(flow, FlowOptions(true, CancelPredicate {
            it is CancellationException
        }), onFailure = {
            it.toString()
            viewModel.safetyMapResult.postValue(null)
        }) {
            it.list?.size
                it.list.toString()
            // LinkedHashMap keeps keys in the order each coordinate first appears.
            val result = SafeEvenResult(LinkedHashMap(), cityId, level)
            // Events with the exact same lat and lng share one list. For example, two events at
            // (1.0, 2.0) give one key holding two models.
            it.list?.forEach { subSafetyEvent ->
                try {
                    // Sub-events without a category are dropped.
                    if (subSafetyEvent.category != null) {
                        val latLng =
                            LatLng(subSafetyEvent.lat, subSafetyEvent.lng)
                        // The stored list is cast back to ArrayList so it can be extended; a
                        // missing key starts a new list.
                        val eventList =
                            result.map[latLng] as ArrayList<SafeEventModel>?
                                ?: ArrayList()
                        // City, time and postal fields come from the response rather than the
                        // sub-event, so all models share them. A null postal code becomes an empty
                        // string.
                        eventList.add(
                            SafeEventModel(
                                it.city_id,
                                it.country,
                                it.admin_name,
                                it.city_name,
                                it.timezone,
                                it.postal_code ?: "",
                                it.begin_time,
                                it.end_time,
                                subSafetyEvent.category,
                                subSafetyEvent.count,
                                subSafetyEvent.lat,
                                subSafetyEvent.lng,
                                subSafetyEvent.level
                            )
                        )
                        // Needed for a new key; for an existing key it stores the same list again.
                        result.map[latLng] = eventList
                    }
                } catch (th: Throwable) {
                    // A failure on one sub-event is printed and skipped, so the rest still reach
                    // the result.
                    th.printStackTrace()
                }
            }
            viewModel.safetyMapResult.postValue(result)
        }
    }
}
