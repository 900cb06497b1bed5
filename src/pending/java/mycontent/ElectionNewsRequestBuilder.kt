package mycontent

import api.NewsApi

class ElectionNewsRequestBuilder(private val newsId: Long) : (NewsApi) -> Any {
    /**
     * news_id is sent as a decimal string, so 42 becomes "42".
     */
    override fun invoke(api: NewsApi) = api.fetchElectionDetailRx(mapOf(Pair("news_id", newsId.toString())))
}
