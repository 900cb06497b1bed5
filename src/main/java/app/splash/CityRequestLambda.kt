/*
 * A function object that, given the NewsApi, requests consume categories for the current city and
 * state and the service city id. The location is read on every call.
 */
package app.splash

import api.NewsApi
import com.telrenia.android.localnews.network.req.CityReq
import location.CityLocator
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.ConsumeCategoryResp
import kotlinx.coroutines.flow.Flow

object CityRequestLambda : (NewsApi) -> Flow<BaseResponse<ConsumeCategoryResp>> {
    override fun invoke(it: NewsApi) =
        it.fetchConsumeCategoryRx(CityReq(CityLocator.getCityAndState(), CityLocator.getServiceCityId()))
}
