/*
 * Given a NewsApi, returns the history news list flow for the next page, sending the load
 * parameters' token under the "token" key.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class TokenRequest(private val loadParam: LoadParamBean) : Function1<NewsApi, Flow<BaseResponse<PageResponse<News>>>> {


    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>>  {
        // reqToken is read at invocation time, so the request uses the last token the loader
        // stored, not the one present when this object was built.
        val params = hashMapOf<String, Any>("token" to loadParam.reqToken)
        return api.fetchHistoryNewsListRx(params)
    }
}
