/*
 * Loads the user's points exchange history a page at a time on the IO dispatcher. Each response
 * updates the paging state, and its records are appended to the shared items list. That whole
 * list, not just the new page, is then posted to pageData for the screen.
 */
package exchangepoint

import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.api.FlowOptions
import app.news.util.NewsCoroutines
import app.newslist.PagingViewModel
import com.telrenia.android.localnews.network.rsp.ExchangeRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The user's redeem records, page by page (/api/task/pointsGoodsExchangeHistory). */
class ExchangePointViewModel : PagingViewModel<ExchangeRecord>() {
    override fun loadData() {
        // A call made while checkLoading returns true does nothing; otherwise the launched job is
        // kept in mLoadingJob.
        if (checkLoading()) return
        mLoadingJob = viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val params = hashMapOf<String, Any>(pageKey to nextPage)
            UserApiHolder.sendFlow(
                UserApiHolder.flowResp { fetchPointsExchangeHistoryRx(params) },
                FlowOptions(true) { true },
                { pageData.postValue(items) }
            ) { response ->
                updatePagingState(response)
                // The records are appended only after updatePagingState has read the response, so
                // the next request sees the new page state.
                items.addAll(response.list)
                pageData.postValue(items)
            }
        }
    }
}
