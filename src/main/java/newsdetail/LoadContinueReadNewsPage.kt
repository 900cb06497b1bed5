/*
 * Sends a page-numbered continue-reading request, saves the result through the view model, then
 * moves loadParam to the next page number and its maxCreateTime.
 */
package newsdetail

import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse

suspend fun loadContinueReadNewsPage(
    apiFlows: kotlinx.coroutines.flow.Flow<BaseResponse<PageResponse<News>>>,
    newsDetailViewModel: NewsDetailViewModel,
    news: News,
    parameter: ContinueNewsParameter,
    loadParam: LoadParamBean
) {
    UserApiHolder.sendFlow(apiFlows) {
        newsDetailViewModel.saveContinueRecords(news, it, parameter)
        // A nextPage equal to the page just requested is taken as the end: page 3 with nextPage 3
        // clears hasNext, while page 3 with nextPage 4 keeps it.
        if (loadParam.page == it.nextPage) {
            loadParam.hasNext = false
        }
        loadParam.page = it.nextPage
        loadParam.maxTime = it.maxCreateTime
    }
}
