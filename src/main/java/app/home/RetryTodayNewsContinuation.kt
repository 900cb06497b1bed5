/*
 * Bumps weatherRetryCount, waits cacheWindowMillis, then reloads local news for the given tab.
 */
package app.home

import kotlinx.coroutines.delay

suspend fun NewsViewModel.retryTodayNews(tabPosition: Int) {
    weatherRetryCount++
    delay(cacheWindowMillis)
    loadLocalNews(tabPosition)
}
