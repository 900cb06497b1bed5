/*
 * Holds one shared function that builds a recommend news request for the current service city and
 * returns the service's flow.
 */
package app.home

import com.telrenia.android.localnews.network.req.RecommendNewsReq
import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow
import location.CityLocator

class RecommendRequestBuilder {
    companion object {
        /**
         * A new request is built on each call, so the city id is read at that moment.
         */
        val instance: (NewsApi) -> Flow<BaseResponse<PageResponse<News>>> = { service ->
            val req = RecommendNewsReq(
                10,
                1,
                10
            )
            req.cityId = CityLocator.getServiceCityId()
            service.fetchRecommendNewsRx(req)
        }
    }
}
