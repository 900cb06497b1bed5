/*
 * Counts a local load, waits cacheWindowMillis, then reloads recommended news with the same
 * arguments.
 */
package app.home

import kotlinx.coroutines.delay

suspend fun NewsViewModel.retryDailyHistoryJob(topicId: Long, sort: Int, pageNum: Int) {
    localLoadCount++
    // Wait before retrying the request
    delay(cacheWindowMillis)
    loadRecommendNews(topicId, sort, pageNum)
}
