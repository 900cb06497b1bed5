package app.splash

import api.NewsApi
import com.telrenia.android.localnews.network.req.CityReq
import location.CityLocator

object CityRequestLambda : (NewsApi) -> Any? {
    /**
     * Requests consume categories for the current city, state and service city id.
     */
    override fun invoke(it: NewsApi) =
        it.fetchConsumeCategoryRx(CityReq(CityLocator.getCityAndState(), CityLocator.getServiceCityId2()))
}
