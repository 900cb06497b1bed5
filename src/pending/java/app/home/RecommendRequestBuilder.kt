package app.home

import com.telrenia.android.localnews.network.req.RecommendNewsReq
import api.NewsApi
import location.CityLocator

class RecommendRequestBuilder {
    companion object {
        /**
         * Fixed request arguments plus the current city id; returns the service call's result
         * unchanged.
         */
        val instance: (NewsApi) -> Any? = { service ->
            val req = RecommendNewsReq(
                10,
                1,
                10
            )
            req.cityId = CityLocator.getCityId()
            service.fetchRecommendNewsRx(req)
        }
    }
}
