/*
 * Wraps a newest-news page request as a function of NewsApi, so a caller holding the API can
 * invoke it to get the response flow.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.NewestReq
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class NewestRequest (private val bean: LoadParamBean) : (NewsApi) -> Flow<BaseResponse<PageResponse<News>>> {

    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>> {
        // Only page and maxTime come from the bean; the two middle arguments are fixed.
        return api.fetchNewestNewsRx(NewestReq(this.bean.page, 20, 1, this.bean.maxTime))
    }
}
