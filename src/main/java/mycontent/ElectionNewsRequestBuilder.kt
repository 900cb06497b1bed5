/*
 * Builds the election detail request for one news id.
 */
package mycontent

import api.NewsApi
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.ElectionDetailInfoRsp
import kotlinx.coroutines.flow.Flow

class ElectionNewsRequestBuilder(private val newsId: Long) : (NewsApi) -> Flow<BaseResponse<ElectionDetailInfoRsp>> {
    /**
     * The id is sent as text under news_id, so 42 becomes "42".
     */
    override fun invoke(api: NewsApi) = api.fetchElectionDetailRx(hashMapOf<String, Any>(Pair("news_id", newsId.toString())))
}
