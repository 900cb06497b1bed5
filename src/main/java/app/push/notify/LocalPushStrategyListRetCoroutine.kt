/*
 * Fetches the push strategy list by delegating to the given NewsApi.
 */
package app.push.notify

import api.NewsApi

class LocalPushStrategyListRetCoroutine {

    suspend operator fun invoke(newsApi: NewsApi) = newsApi.fetchPushStrategyList()
}
