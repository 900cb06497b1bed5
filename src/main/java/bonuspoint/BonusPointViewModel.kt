/*
 * Loads the user's bonus-point records one page at a time for a paging screen. Each loadData call
 * fetches the page named by nextPage on the IO dispatcher, appends the entries to the shared items
 * list and posts that list to pageData.
 */
package bonuspoint

import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BonusPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.newslist.PagingViewModel
import app.api.CancelPredicate
import app.api.FlowOptions
import app.news.util.NewsCoroutines

class BonusPointViewModel : PagingViewModel<BonusPoint>() {

    override fun loadData() {
        // Starts nothing when checkLoading returns true, so mLoadingJob keeps the running job.
        if (checkLoading()) return
        mLoadingJob = viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val mapParams = HashMap<String, Any>()
            mapParams[pageKey] = nextPage
            val service = UserApiHolder
            // On failure the unchanged items are posted again, so observers still get a value; on
            // success paging state updates first, and a null or empty list adds nothing.
            service.sendFlow(
                service.flowResp {
                    fetchPointsListRx(mapParams)
                },
                FlowOptions(throwError = true, cancelPredicate = object : CancelPredicate {
                    // Reports every throwable as a cancellation.
                    override fun isCancellation(e: Throwable): Boolean = true
                }),
                onFailure = {
                    pageData.postValue(items)
                },
                onSuccess = { response: PageResponse<BonusPoint> ->
                    updatePagingState(response)
                    if (!response.list.isNullOrEmpty()) items.addAll(response.list)
                    pageData.postValue(items)
                }
            )
        }
    }
}
