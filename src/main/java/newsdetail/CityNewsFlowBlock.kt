/*
 * Wraps a fixed city news request as a one-argument function that asks the given NewsApi for its
 * flow.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.req.CityNewsReq
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.Flow

class CityNewsFlowBlock(val cityReq: CityNewsReq) :
    Lambda<Flow<*>>(1),
    Function1<NewsApi, Flow<*>> {
    override fun invoke(newsApi: NewsApi): Flow<*> {
        return newsApi.fetchCityNewsRx(cityReq)
    }
}
