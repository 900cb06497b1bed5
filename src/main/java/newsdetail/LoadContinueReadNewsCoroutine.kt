/*
 * Runs one continue-reading page request: the onSuccess callback saves the page through the view
 * model and copies the returned token into the shared LoadParamBean for the next request.
 */
package newsdetail

import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class LoadContinueReadNewsCoroutine(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val loadParam: LoadParamBean
) {
    suspend operator fun invoke() {
        UserApiHolder.sendFlow(flow = responseFlow, onSuccess = { body ->
            viewModel.saveContinueRecords(news, body, parameter)
            loadParam.reqToken = body.token
            loadParam.hasNext = loadParam.reqToken.isNotEmpty()
            loadParam.toString()
        })
    }
}
