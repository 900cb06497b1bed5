/*
 * Stores any response items under type "weather", then replaces cachedNews with the full weather
 * list reloaded from the repository, even when resp.list is null.
 */
package app.home

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse

private suspend fun NewsViewModel.weatherNews(resp: PageResponse<News>) {
    val item = News().apply {
        type = "weather"
    }
    resp.list?.let {
        newsRepository.saveNewsList(
            it,
            item,
            "",
            "weather"
        )
    }
    val cacheData = newsRepository.loadWeatherNewsList(item, "weather", "")
    cachedNews.clear()
    cachedNews.addAll(cacheData)
}
