/*
 * Handles a failed follow-city news request. Until pageIndex reaches three, it relaunches
 * retryFollowCityNews with the same retryIndex. After that it resets pageIndex and falls back to a
 * loader on IO. When retryIndex is zero, that loader is FollowCityNewsLoader, with the no-network
 * flags set. Otherwise it is FollowCityFilteredNewsLoader.
 */
package app.home

import androidx.lifecycle.viewModelScope
import com.telrenia.android.localnews.model.NewsLiveData
import app.news.util.NewsCoroutines
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsErrorHandler(
    private val viewModel: NewsViewModel,
    private val cityId: String,
    private val cityName: String,
    private val retryIndex: Int,
    private val liveData: NewsLiveData) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // pageIndex serves as the retry counter here: a value of 2 retries, and 3 falls back.
        if (viewModel.pageIndex >= 3) {
            viewModel.pageIndex = 0
            if (retryIndex == 0) {
                liveData.notifyNoNetwork = true
                liveData.noNetWork = true
                viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler){
                    FollowCityNewsLoader(viewModel, cityName, liveData)()
                }
            } else {
                viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler){
                    FollowCityFilteredNewsLoader(viewModel, cityName, liveData)()
                }
            }
        } else {
            viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler){
                viewModel.retryFollowCityNews(cityId, cityName, retryIndex)
            }
        }
    }
}
