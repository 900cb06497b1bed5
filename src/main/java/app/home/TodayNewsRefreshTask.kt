/*
 * Reloads recommended news through UserApiHolder when the cache is stale and hands the list to
 * requestNews.
 */
package app.home

import api.UserApiHolder

class TodayNewsRefreshTask(private val viewModel: NewsViewModel) {

    suspend fun run() {
        // Only reload when the cache is empty or older than ten minutes
        if (viewModel.cachedNews.isEmpty() || System.currentTimeMillis() - viewModel.lastLoadTime >= 10 * 60 * 1000) {
            // Because the time is stamped before sending, further calls within 600000 ms skip the
            // request.
            viewModel.lastLoadTime = System.currentTimeMillis()
            UserApiHolder.sendFlow(UserApiHolder.flowResp {
                app.home.RecommendRequestBuilder.instance(this)
            }) {
                viewModel.loadedKey = 3
                viewModel.requestNews(1, it.list, it.hasNext())
            }
        }
    }
}
