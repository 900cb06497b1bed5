/*
 * Starts one daily-history request. On the first page it clears searchText so that no paging token
 * is sent. It builds the request flow and sends it with errors rethrown and CancellationException
 * treated as cancellation. Failures go to DailyHistoryFailureHandler, and results go to
 * DailyHistoryCollector.
 */
package app.home

import api.UserApiHolder
import com.telrenia.android.localnews.model.NewsLiveData
import app.api.FlowOptions
import app.news.util.CrashLogger

class DailyHistoryLoader(
    private val page: Int,
    private val viewModel: NewsViewModel,
    private val day: Long,
    private val count: Int,
) {

    suspend fun load() {
        try {
            if (page == 0) {
                viewModel.searchText = ""
            }
            val liveData = NewsLiveData(mutableListOf(), page)
            val flow = UserApiHolder.flowResp {
                DailyHistoryRequestBuilder(day, viewModel, page)(this)
            }
            UserApiHolder.sendFlow(
                flow,
                options = FlowOptions(
                    throwError = true,
                    cancelPredicate = CancellationPredicate(),
                ),
                DailyHistoryFailureHandler(viewModel, day, count, page, liveData),
                DailyHistoryCollector(viewModel, page, liveData, count, day)::collect
            )
        } catch (ex: Throwable) {
            CrashLogger.instance.logThrowable("getDailyHistoryNews", ex)
        }
    }

}
