/*
 * Saves a fetched page's list, when there is one, under the weather type with an empty recommend
 * value. It then loads the stored weather list and replaces newsBuffer's contents with it, which
 * happens even when the page list is null.
 */
package newsdetail

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse

suspend fun NewsDetailViewModel.fetchWeatherNews(news: PageResponse<News>) {
    val all = News().apply { this.type = "weather" }
    val recommend = ""
    val type = "weather"
    if (news.list != null) {
        newsRepository.saveNewsList(news.list!!, all, recommend, type)
    }

    newsRepository.loadWeatherNewsList(all, type, recommend).apply {
        newsBuffer.clear()
        newsBuffer.addAll(this)
    }
}
