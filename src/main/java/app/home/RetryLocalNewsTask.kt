/*
 * Counts a retry in hotWordCount, waits cacheWindowMillis, then reloads following news for index.
 */
package app.home

import kotlinx.coroutines.delay

class RetryLocalNewsTask(
    private val viewModel: NewsViewModel,
    private val index: Int
) {

    suspend fun run() {
        viewModel.hotWordCount++
        delay(viewModel.cacheWindowMillis)
        viewModel.loadFollowingNews(index)
    }
}
