/*
 * Does the same as ResidentNewsCoroutine: it sends the stored PushReq to fetchPushNews and returns
 * the nullable response, and errors propagate.
 */
package core.push.data

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.req.PushReq

class ResidentNewsOnlyCoroutine(private val req: PushReq) : suspend (NewsApi) -> BaseResponse<PageResponse<News>>? {
    override suspend fun invoke(api: NewsApi): BaseResponse<PageResponse<News>>? {
        return api.fetchPushNews(req)
    }
}
