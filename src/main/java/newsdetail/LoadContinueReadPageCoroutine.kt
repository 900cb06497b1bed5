/*
 * Collects one page-response flow through UserApiHolder.sendFlow. Each page is saved as
 * continue-reading records, and its token is stored in loadParam so the next request resumes from
 * there.
 */
package newsdetail

import android.text.TextUtils
import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import java.util.Objects
import kotlinx.coroutines.flow.Flow

class LoadContinueReadPageCoroutine(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val loadParam: LoadParamBean
) {
    suspend fun invokeSuspend() {
        UserApiHolder.sendFlow(responseFlow) {
            viewModel.saveContinueRecords(news, it, parameter)
            // An empty or null token marks the last page. This is the only place hasNext is
            // switched off.
            if (TextUtils.isEmpty(it.token)) {
                loadParam.setHasNext(false)
            }
            // The token is stored even when it is empty.
            loadParam.setReqToken(it.token)
            Objects.toString(loadParam)
        }
    }
}
