/*
 * Puts the PushResult list into a new map under "show_list" and returns the Flow from
 * NewsApi.fetchUserNewsPushRx. ShowListRequestLambda builds the same map but calls
 * fetchShortVideoPushRx.
 */
package core.push.data

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushResult
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class ShowListFallbackLambda(val list: List<PushResult>) : Function1<NewsApi, Flow<BaseResponse<PageResponse<News>>>> {
    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>> {
        val params = hashMapOf<String, Any>()
        params["show_list"] = list
        return api.fetchUserNewsPushRx(params)
    }
}
