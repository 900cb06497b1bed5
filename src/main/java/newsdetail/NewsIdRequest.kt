/*
 * Builds the candidate head-to-head request. Given a NewsApi, it puts the news id under the
 * "news_id" key in a parameter map and returns the API's response flow.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.CandidateH2hResp
import kotlinx.coroutines.flow.Flow

class NewsIdRequest(private val newsId: Long) : Function1<NewsApi, Flow<BaseResponse<CandidateH2hResp>>> {


    override fun invoke(api: NewsApi): Flow<BaseResponse<CandidateH2hResp>>  {
        val params = hashMapOf<String, Any>("news_id" to newsId)
        return api.fetchCandidateH2hRx(params)
    }
}
