package app.home

import api.NewsApi
import com.telrenia.android.localnews.network.req.PopRecommendNewsReq
import com.telrenia.android.localnews.network.req.PopRecommendType

object ForyouRequestBuilder : (NewsApi) -> Any? {
    override fun invoke(api: NewsApi): Any? {
        // Always requests page 0 with limit 0 of the for-you pop recommendation type.
        return api.requestPopRecommendNews(
            PopRecommendNewsReq(
                page = 0L,
                limit = 0,
                type = PopRecommendType.FORYOU.type,
            )
        )
    }
}
