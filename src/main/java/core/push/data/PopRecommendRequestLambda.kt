/*
 * Builds the popup-recommend request for a NewsApi, with recommendType fixed when the object is
 * created. invoke only hands back the Flow from fetchPopupRecommendRx; it does not collect it.
 */
package core.push.data

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.PopRecommendNewsReq
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class PopRecommendRequestLambda(val recommendType: Int) : Function1<NewsApi, Flow<BaseResponse<PageResponse<News>>>> {
    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>> {
        // The first two PopRecommendNewsReq arguments are always 0L and 0, so recommendType is the
        // only value that differs between instances.
        return api.fetchPopupRecommendRx(
            PopRecommendNewsReq(
                0L,
                0,
                recommendType
            )
        )
    }
}
