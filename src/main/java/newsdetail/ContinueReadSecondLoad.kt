/*
 * Sends a page response flow through UserApiHolder.sendFlow. For each response the block gets, it
 * stores continue-reading records through the view model and moves the LoadParamBean's token
 * forward.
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

class ContinueReadSecondLoad(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val bean: LoadParamBean
) {
    suspend operator fun invoke() {
        UserApiHolder.sendFlow(responseFlow) {
            viewModel.saveContinueRecords(news, it, parameter)

            // TextUtils.isEmpty treats null and "" alike. Either one ends paging by setting
            // hasNext to false, and the same value then becomes reqToken.
            if (TextUtils.isEmpty(it.token)) {
                bean.hasNext = false
            }
            bean.reqToken = it.token
            Objects.toString(bean)
        }
    }
}
