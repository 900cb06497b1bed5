/*
 * Builds the city news request for a NewsApi. When invoked, it copies the content's area3 onto the
 * shared continue-reading parameter as its city name. It then returns the API's city news flow for
 * the request it was given.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PostContent
import com.telrenia.android.localnews.network.req.CityNewsReq
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class CityNameRequest(private val parameter: ContinueNewsParameter, private val content: PostContent, private val cityReq: CityNewsReq) : Function1<NewsApi, Flow<BaseResponse<PageResponse<News>>>> {


    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>>  {
        // The parameter is changed on every invocation, before any response arrives, even if the
        // returned flow is never collected.
        parameter.cityName = content.area3
        return api.fetchCityNewsRx(cityReq)
    }
}
