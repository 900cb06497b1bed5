/*
 * Handles a successful FORYOU page. It drops the items NewsFilter flags, lets PopNewsManager
 * choose one news from the rest under the forYou key, and posts that choice to coverNewsLiveData
 * when notify is set.
 */
package app.home

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import app.news.util.NewsFilter
import ui.pop.PopNewsManager

class PopupRecommendSaver(
    private val viewModel: NewsViewModel,
    private val notify: Boolean,
) : suspend (PageResponse<News>) -> Unit {
    override suspend fun invoke(response: PageResponse<News>) {
        val persisted = response.list
        val result = if (persisted != null) {
            arrayListOf<News>().apply {
                persisted.forEach { item ->
                    if (!NewsFilter.shouldFilter(item)) add(item)
                }
            }
        } else {
            // A missing list is passed on as null rather than as an empty list.
            null
        }

        val winner = viewModel.run { PopNewsManager.getPopRecommendNews(result, "forYou") }
        if (winner != null) {
            winner.newsId
            if (notify) {
                viewModel.coverNewsLiveData.postValue(winner)
            }
        }
    }
}
