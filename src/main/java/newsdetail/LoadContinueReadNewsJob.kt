/*
 * Sends the continue-reading request flow and, for each response, stores the records through the
 * view model and updates the shared paging parameters so the next request resumes from the
 * returned token.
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

class LoadContinueReadNewsJob(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val continueParameter: ContinueNewsParameter,
    private val loadParam: LoadParamBean
) {
    suspend operator fun invoke() {
        UserApiHolder.sendFlow(responseFlow) {
            viewModel.saveContinueRecords(news, it, continueParameter)
            // A null or empty token marks the last page, and reqToken is still overwritten with
            // that empty value.
            if (TextUtils.isEmpty(it.token)) {
                loadParam.hasNext = false
            }
            loadParam.reqToken = it.token
            loadParam.toString()
        }
    }
}
