/*
 * Builds a related-news request map with a "token" entry and, when present, "news_id". It returns
 * the Flow from NewsApi.fetchRelatedNewsV3Rx without collecting it.
 */
package core.push.data

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class TokenNewsIdRequestLambda(val newsId: Long?) : Function1<NewsApi, Flow<BaseResponse<PageResponse<News>>>> {
    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>> {
        val params = hashMapOf<String, Any>()
        val token = ""
        params["token"] = token
        // A null newsId leaves the news_id key out instead of sending null, because a
        // HashMap<String, Any> cannot hold null values.
        if (newsId != null) {
            params["news_id"] = newsId
        }
        return api.fetchRelatedNewsV3Rx(params)
    }
}
