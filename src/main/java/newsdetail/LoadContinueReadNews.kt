/*
 * Sends a token-paged continue-reading request, saves the returned page through the view model,
 * and then updates loadParam for the next call.
 */
package newsdetail

import android.text.TextUtils
import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse

suspend fun loadContinueReadNews(
    apiFlows: kotlinx.coroutines.flow.Flow<BaseResponse<PageResponse<News>>>,
    newsDetailViewModel: NewsDetailViewModel,
    news: News,
    parameter: ContinueNewsParameter,
    loadParam: LoadParamBean
) {
    UserApiHolder.sendFlow(apiFlows) {
        newsDetailViewModel.saveContinueRecords(news, it, parameter)
        // A null or empty token means there is no further page, so hasNext becomes false; reqToken
        // is still set either way.
        if (TextUtils.isEmpty(it.token)) {
            loadParam.hasNext = false
        }
        loadParam.reqToken = it.token
    }
}
