/*
 * Loads one election news item by id, taking the stored copy when the repository has it and
 * fetching from the network otherwise. On a network fetch, loading is set true first.
 * ElectionNewsLoadJob then handles a success and ElectionErrorHandler handles a failure, and both
 * turn loading off again.
 */
package mycontent

import com.telrenia.android.localnews.network.rsp.ElectionDetailInfoRsp
import app.api.FlowOptions
import api.UserApiHolder

class ElectionFullContentJob(private val viewModel: MyContentLikeViewModel, private val newsId: Long) {

    suspend operator fun invoke() {
        val newsLocal = viewModel.repository.getNewsById(newsId)
        if (newsLocal != null) {
            // A cached hit is posted straight away and sends no request.
            viewModel.newsLiveData.postValue(0 to newsLocal)
        } else {
            viewModel.loading.postValue(true)
            // The request runs with throwError off and with CancellationRetryPredicate to spot a
            // cancellation.
            UserApiHolder.sendFlow<ElectionDetailInfoRsp>(
                flow = UserApiHolder.flowResp { ElectionNewsRequestBuilder(newsId)(this) },
                options = FlowOptions(
                    throwError = false,
                    cancelPredicate = CancellationRetryPredicate(),
                ),
                onFailure = ElectionErrorHandler(viewModel),
                onSuccess = ElectionNewsLoadJob(viewModel)::invoke
            )
        }
    }
}
