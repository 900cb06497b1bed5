/*
 * Request function that sends the given recommend request to the API's recommend-news call.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.req.RecommendNewsReq

private class RecommendNewsRequest2(private val request: RecommendNewsReq) : (NewsApi) -> Any? {
    override fun invoke(api: NewsApi): Any {
        return api.fetchRecommendNewsRx(request)
    }
}
