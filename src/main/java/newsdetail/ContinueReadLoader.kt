/*
 * Sends a continue-reading page request through UserApiHolder.sendFlow. On success, a nested
 * loader stores the returned records in the view model and advances the paging cursor in the
 * LoadParamBean. The bean is changed in place, so whoever holds it sees the new page and hasNext
 * values.
 */
package newsdetail

import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class ContinueReadLoader(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val bean: LoadParamBean,
) {
    suspend fun invokeSuspend() {
        UserApiHolder.sendFlow(flow = this.responseFlow, onSuccess = ContinueReadPageLoader(this.viewModel, this.news, this.parameter, this.bean)::invoke)
    }

    class ContinueReadPageLoader(
        private val viewModel: NewsDetailViewModel,
        private val news: News,
        private val parameter: ContinueNewsParameter,
        private val bean: LoadParamBean,
    ) {
        suspend fun invoke(continueNewsResponse: PageResponse<News>) {
            viewModel.saveContinueRecords(news, continueNewsResponse, parameter)
            // When the server returns the same nextPage as the current page, there is nothing
            // further to load, so hasNext is cleared; for example, page 3 with nextPage 3 stops
            // paging.
            if (bean.page == continueNewsResponse.nextPage) {
                bean.hasNext = false
            }
            bean.page = continueNewsResponse.nextPage
            bean.toString()
        }
    }
}
