/*
 * Runs one continue-reading page request for election content. The callback given to
 * UserApiHolder.sendFlow as onSuccess tags the news as an election schedule, saves the page
 * through the view model, then updates the shared LoadParamBean that the next page request reads.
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

class ElectionContinueReadCoroutine(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val news: News,
    private val viewModel: NewsDetailViewModel,
    private val parameter: ContinueNewsParameter,
    private val loadParam: LoadParamBean
) {
    suspend operator fun invoke() {
        UserApiHolder.sendFlow(flow = responseFlow, onSuccess = { body ->
            news.type = "election_schedule"
            viewModel.saveContinueRecords(news, body, parameter)
            if (TextUtils.isEmpty(body.token)) {
                // hasNext is only ever cleared here and never set back to true, so a non-empty
                // token leaves whatever value it already had.
                loadParam.hasNext = false
            }
            loadParam.reqToken = body.token
            loadParam.toString()
        })
    }

}
