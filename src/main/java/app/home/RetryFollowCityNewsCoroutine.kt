/*
 * Retries a city news load after bumping retryCount and waiting cacheWindowMillis.
 */
package app.home

import kotlinx.coroutines.delay

suspend fun NewsViewModel.retryFollowCityNews(cityId: String, cityName: String, pageIndex: Int) {
    retryCount++
    delay(cacheWindowMillis)
    loadCityNews(cityId = cityId, cityName = cityName, loadKey = pageIndex)
}
