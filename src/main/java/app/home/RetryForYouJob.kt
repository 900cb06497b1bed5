/*
 * Bumps the retry counter, waits cacheWindowMillis, then reloads the news list for index.
 */
package app.home

import kotlinx.coroutines.delay

class RetryForYouJob(private val viewModel: NewsViewModel, private val index:Int) {
    suspend fun execute() {
        viewModel.retryCount++
        delay(viewModel.cacheWindowMillis)
        viewModel.loadNewsList(index)
    }
}
