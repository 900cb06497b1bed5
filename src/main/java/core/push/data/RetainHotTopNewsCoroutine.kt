/*
 * Requests hot top news through NewsApi.fetchHotNews and returns the nullable TopNewsResp
 * response.
 */
package core.push.data

import api.NewsApi
import com.telrenia.android.localnews.network.rsp.TopNewsResp
import com.telrenia.android.localnews.network.rsp.BaseResponse

class RetainHotTopNewsCoroutine : suspend (NewsApi) -> BaseResponse<TopNewsResp>? {
    override suspend fun invoke(api: NewsApi): BaseResponse<TopNewsResp>? {
        // A new map is built on each call with "token" and "scene" = 0, so calls share no state.
        val params = hashMapOf<String, Any>()
        val token = ""
        params["token"] = token
        params["scene"] = 0
        return api.fetchHotNews(params)
    }
}
