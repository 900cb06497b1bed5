/*
 * Fetches the daily top news list by sending this push type, under the key "type", to the news
 * API.
 */
package core.push.data

import api.NewsApi

/**
 * 每日头条推送拉取过程
 */
class DailyTopNewsFetch(private val pushType: Int) : suspend (NewsApi) -> Any? {
    override suspend fun invoke(newsApi: NewsApi): Any? {
        val map = hashMapOf<String, Any>(
            "type" to pushType
        )
        return newsApi.fetchDailyTopNewsList(map)
    }
}
