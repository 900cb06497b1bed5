/*
 * Wraps a city news request as a function of NewsApi. When called, it first copies the post's area
 * name into the continue parameter, then returns the flow that fetches that city's news.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.ElectionPostContent
import com.telrenia.android.localnews.network.req.CityNewsReq
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.Flow

class CityNameRequestBlock(
    val parameter: ContinueNewsParameter,
    val content: ElectionPostContent,
    val cityReq: CityNewsReq
) : Lambda<Flow<*>>(1), Function1<NewsApi, Flow<*>> {

    override fun invoke(newsApi: NewsApi): Flow<*> {
        parameter.cityName = content.area3
        return newsApi.fetchCityNewsRx(cityReq)
    }
}
