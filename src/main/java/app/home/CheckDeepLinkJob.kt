/*
 * Fetches one news item by id and posts it to shortsLiveData.
 */
package app.home

class CheckDeepLinkJob(private val viewModel: NewsViewModel, private val newsId: Long) {
    suspend fun execute() {
        val news = viewModel.newsRepository.getNewsById(newsId)
        viewModel.shortsLiveData.postValue(news)
    }
}
