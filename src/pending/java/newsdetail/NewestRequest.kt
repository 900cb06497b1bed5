package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.NewestReq
import com.telrenia.android.localnews.network.rsp.CategoryNewsRsp
import com.telrenia.android.localnews.network.rsp.HttpResponse
import io.reactivex.Observable
import retrofit2.Response

class NewestRequest (private val bean: LoadParamBean) : (NewsApi) -> Observable<Response<HttpResponse<CategoryNewsRsp>>> {

    override fun invoke(api: NewsApi): Observable<Response<HttpResponse<CategoryNewsRsp>>> {
        // The page size is fixed at 20. The page and maxTime come from the caller's load
        // parameters.
        return api.fetchNewestNewsRx(NewestReq(this.bean.page, 20, 1, this.bean.maxTime))
    }
}
