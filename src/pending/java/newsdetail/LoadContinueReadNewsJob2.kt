/*
 * Sends the continue-reading request and, on success, saves the page with the view model. It then
 * moves the paging bean's request token forward and ends paging when the token is empty.
 */
package newsdetail

import android.text.TextUtils
import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class LoadContinueReadNewsJob2(
    private val responses: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val bean: LoadParamBean
) {
    suspend fun run() {
        // The saved response is rebuilt from just the token and a copy of the list, with other
        // fields zero or blank. A null list keeps the original response.
        UserApiHolder.sendFlow(responses, success = {
            val list = it.list?.toMutableList()
            val response =
                if (list != null) PageResponse(it.token, list, 0, 0L, 0L, "", 0, "") else it
            viewModel.saveContinueRecords(
                news,
                response,
                parameter
            )
            // 没有更多新闻了，提前置为false
            if (TextUtils.isEmpty(it.token)) {
                bean.hasNext = false
            }
            bean.reqToken = it.token
        })
    }
}
