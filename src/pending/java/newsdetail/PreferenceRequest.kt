package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PreferenceNewsReq
import com.telrenia.android.localnews.network.rsp.CategoryNewsRsp
import com.telrenia.android.localnews.network.rsp.HttpResponse
import io.reactivex.Observable
import retrofit2.Response

class PreferenceRequest (private val news: News, private val bean: LoadParamBean) : (NewsApi) -> Observable<Response<HttpResponse<CategoryNewsRsp>>> {
    override fun invoke(it: NewsApi): Observable<Response<HttpResponse<CategoryNewsRsp>>> {
        // Only the current news item's category and the token from the load parameters are sent.
        // The page number is not part of this request.
        val preReq = PreferenceNewsReq(news.categoryId, bean.reqToken)
        preReq.toString()
        return it.fetchCategoryNewsRx(preReq)
    }
}
