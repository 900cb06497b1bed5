/*
 * Builds a category-news request from this news item's categoryId and the bean's reqToken, exposed
 * as a function of NewsApi that returns the response flow.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PreferenceNewsReq
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class PreferenceRequest (private val news: News, private val bean: LoadParamBean) : (NewsApi) -> Flow<BaseResponse<PageResponse<News>>> {
    override fun invoke(it: NewsApi): Flow<BaseResponse<PageResponse<News>>> {
        val preReq = PreferenceNewsReq(news.categoryId, bean.reqToken)
        preReq.toString()
        // A new request is built on each invocation, so one instance can be invoked again.
        return it.fetchCategoryNewsRx(preReq)
    }
}
