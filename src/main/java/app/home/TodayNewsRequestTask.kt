/*
 * Builds a TodayNewsReq from the view model's tagName, index and localKeyword, and fetches daily
 * top news with it.
 */
package app.home

import api.NewsApi
import com.telrenia.android.localnews.network.req.TodayNewsReq

class TodayNewsRequestTask(private val viewModel: NewsViewModel, private val index: Int) {

    suspend fun run(service: NewsApi) = service.fetchDailyTopNews(
        TodayNewsReq(viewModel.tagName, index, viewModel.localKeyword)
    )
}
