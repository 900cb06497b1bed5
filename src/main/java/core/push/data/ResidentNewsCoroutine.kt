/*
 * Passes the stored PushReq unchanged to NewsApi.fetchPushNews and returns its nullable response.
 * Exceptions from the call reach the caller.
 */
package core.push.data

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.req.PushReq

class ResidentNewsCoroutine(private val req: PushReq) : suspend (NewsApi) -> BaseResponse<PageResponse<News>>? {
    override suspend fun invoke(api: NewsApi): BaseResponse<PageResponse<News>>? {
        return api.fetchPushNews(req)
    }
}
