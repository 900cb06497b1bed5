/*
 * Requests listen news and, on success, tags each daily-top item with the request id and
 * listen-list type, saves it, then appends the repository's stored copies to the caller's list.
 */
package ui.home.news

import app.news.util.DateUtils
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.home.news.ListenNewsDetailActivity

suspend fun ListenNewsDetailActivity.loadDailyTopNews(
    resultList: MutableList<News>
) {
    val apiResult = fetchListenNews()
    val response = apiResult.data
    val requestId = response?.requestId ?: ""
    if (apiResult.error == null && response != null) {
        // Any missing layer of the payload returns early and leaves resultList untouched.
        val successData = response.data ?: return
        val dailyTopNews = successData.dailyTopNews ?: return
        val newsList = dailyTopNews.list ?: return
        val news = arrayListOf<News>()
        for (model in newsList) {
            DateUtils.formatDateTime(dailyTopNews.dayTime * 1000)
            model.requestId = requestId
            model.newsType = model.mediaId.toString()
            model.type = "type_listen_news_list"
            newsRepository.saveNews(model, false, false)
            // The result holds the re-read copy, not the network model, and items the repository
            // cannot return are dropped.
            val modelCopy = newsRepository.getNewsById(model.newsId)
            modelCopy?.requestId = requestId
            modelCopy?.let(news::add)
        }
        resultList += news
    }
}
