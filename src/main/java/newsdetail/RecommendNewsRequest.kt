/*
 * Shared request function that fetches recommended news through fetchRecommendNewsRx with a fixed
 * RecommendNewsReq(10, 1, 10).
 */
package newsdetail

import com.telrenia.android.localnews.network.req.RecommendNewsReq
import api.NewsApi

object RecommendNewsRequest : (NewsApi) -> Any? {
    override fun invoke(requestFlow: NewsApi): Any? {
        return requestFlow.fetchRecommendNewsRx(
            RecommendNewsReq(10, 1, 10)
        )
    }
}
