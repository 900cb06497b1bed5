/*
 * Reacts to a failed daily-history request. While localLoadCount is below three, it relaunches the
 * request on IO through retryDailyHistoryJob. Otherwise it resets the counter. For later pages it
 * then posts an empty list. For the first page it sets the no-network flags and falls back to
 * DailyHistoryNewsLoader.
 */
package app.home

import androidx.lifecycle.viewModelScope
import com.telrenia.android.localnews.model.NewsLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DailyHistoryFailureHandler(
    private val viewModel: NewsViewModel,
    private val day: Long,
    private val count: Int,
    private val page: Int,
    private val liveData: NewsLiveData,
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        if (viewModel.localLoadCount < 3) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.retryDailyHistoryJob(day, count, page)
            }
        } else {
            viewModel.localLoadCount = 0
            if (page != 0) {
                viewModel.cityFirstLoad = true
                liveData.news = mutableListOf()
                viewModel.recommendPagedLiveData.postValue(liveData)
            } else {
                liveData.noNetWork = true
                liveData.notifyNoNetwork = true
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    DailyHistoryNewsLoader(viewModel, day, liveData)()
                }
            }
        }
    }

}
