/*
 * Sends a continue-reading page request through UserApiHolder.sendFlow. On success it stores the
 * page with the view model and updates the shared paging bean: its request token becomes the
 * response token, and an empty token marks that no further pages exist.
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

class LoadMoreContinueReadNewsJob(
    private val responses: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val bean: LoadParamBean
) {
    suspend fun run() {
        UserApiHolder.sendFlow(
            responses,
            onSuccess = {
                viewModel.saveContinueRecords(news, it, parameter)
                if (TextUtils.isEmpty(it.token)) {
                    // TextUtils.isEmpty is true for null or zero length, so a missing token ends
                    // paging; reqToken is still overwritten on the next line.
                    bean.hasNext = false
                }
                bean.reqToken = it.token
            }
        )
    }
}
