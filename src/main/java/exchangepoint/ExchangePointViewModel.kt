package exchangepoint

import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.ExchangeRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.newslist.PagingViewModel
import app.api.CancelPredicate
import app.api.FlowOptions
import app.news.util.NewsCoroutines

/** Pages the redeem records of ExchangePointsFragment, as BonusPointViewModel pages the points list. */
class ExchangePointViewModel : PagingViewModel<ExchangeRecord>() {

    override fun loadData() {
        if (checkLoading()) return
        mLoadingJob = viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val mapParams = HashMap<String, Any>()
            mapParams[pageKey] = nextPage
            val service = UserApiHolder
            service.sendFlow(
                service.flowResp {
                    fetchPointsExchangeHistoryRx(mapParams)
                },
                FlowOptions(throwError = true, cancelPredicate = object : CancelPredicate {
                    override fun isCancellation(e: Throwable): Boolean = true
                }),
                onFailure = {
                    pageData.postValue(items)
                },
                onSuccess = { response: PageResponse<ExchangeRecord> ->
                    updatePagingState(response)
                    if (!response.list.isNullOrEmpty()) items.addAll(response.list)
                    pageData.postValue(items)
                }
            )
        }
    }
}
