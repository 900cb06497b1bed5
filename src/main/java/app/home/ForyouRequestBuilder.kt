/*
 * Builds the FORYOU popup-recommendation request and returns the response flow from NewsApi.
 * Because it is a (NewsApi) -> Flow function object, PopupRecommendLoader can pass it straight to
 * UserApiHolder.flowResp as the request.
 */
package app.home

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

import com.telrenia.android.localnews.network.req.PopRecommendNewsReq
import com.telrenia.android.localnews.network.req.PopRecommendType

object ForyouRequestBuilder : (NewsApi) -> Flow<BaseResponse<PageResponse<News>>> {
    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>> {
        return api.fetchPopupRecommendRx(
            PopRecommendNewsReq(
                page = 0L,
                limit = 0,
                type = PopRecommendType.FORYOU.type,
            )
        )
    }
}
