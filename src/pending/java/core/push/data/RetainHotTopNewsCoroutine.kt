package core.push.data

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse

class RetainHotTopNewsCoroutine : suspend (NewsApi) -> PageResponse<News>? {
    override suspend fun invoke(api: NewsApi): PageResponse<News>? {
        // The parameters are fixed, an empty token and scene 0, and nothing comes from the caller.
        val params = hashMapOf<String, Any>()
        val token = ""
        params["token"] = token
        params["scene"] = 0
        return api.fetchHotNews(params)
    }
}
