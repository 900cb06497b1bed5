/*
 * Supplies NewsViewModel's cover news. It uses getRecommendWithCover(0) when that returns a value,
 * and otherwise sends the FORYOU recommendation flow with throwError set and CancellationFilter as
 * the cancel predicate. Failures go to ErrorLogger and results go to PopupRecommendSaver. The
 * notify flag decides whether coverNewsLiveData is posted.
 */
package app.home

import api.UserApiHolder
import app.api.FlowOptions

class PopupRecommendLoader(
    private val viewModel: NewsViewModel,
    private val notify: Boolean,
) {
    suspend fun load() {
        val cached = viewModel.getRecommendWithCover(0)
        if (cached == null) {
            UserApiHolder.sendFlow(
                flow = UserApiHolder.flowResp(request = ForyouRequestBuilder),
                options = FlowOptions(
                    throwError = true,
                    cancelPredicate = CancellationFilter(),
                ),
                onFailure = ErrorLogger,
                onSuccess = PopupRecommendSaver(viewModel, notify),
            )
        } else {
            cached.toString()
            if (notify) {
                viewModel.coverNewsLiveData.postValue(cached)
            }
        }
    }
}
