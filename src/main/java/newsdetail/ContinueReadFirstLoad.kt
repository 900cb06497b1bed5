/*
 * Sends a page response flow through UserApiHolder.sendFlow. The block it passes saves
 * continue-reading records for the news item and updates paging state on the shared LoadParamBean.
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

class ContinueReadFirstLoad(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val bean: LoadParamBean
) {
    suspend operator fun invoke() {
        UserApiHolder.sendFlow(responseFlow) {
            viewModel.saveContinueRecords(news, it, parameter)

            // An empty or null token marks the last page, so hasNext is cleared. The token is
            // still copied into reqToken, even when empty.
            if (TextUtils.isEmpty(it.token)) {
                bean.hasNext = false
            }
            bean.reqToken = it.token

            Objects.toString(bean)
        }
    }
}
