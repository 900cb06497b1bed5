/*
 * Handles one page of recommended news for a detail screen, with separate paths depending on the
 * tag. Weather items are cached and re-read, then posted at once. Other tags are saved, reloaded
 * from the repository and filtered, and may trigger a further page request before anything is
 * posted.
 */
package newsdetail

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.RecommendNewsReq
import app.news.util.NewsFilter

internal class RecommendFromNetTask(
    private val tag: String,
    private val model: NewsDetailViewModel,
    private val initialNews: News,
    private val sourceTag: String,
    private val initialRequest: RecommendNewsReq
) : suspend (PageResponse<News>) -> Unit {
    override suspend fun invoke(resp: PageResponse<News>) {
        val arrayList = ArrayList<News>()
        resp.list?.let { list ->
            list.forEach { news ->
                news.resetNewsId()
                if (tag == "weather") {
                    // Weather items are cached without being marked as recommendations or written
                    // to the database. Each one is then read back by id, and any id that returns
                    // null is skipped.
                    model.newsRepository.cacheNews(news, recommend = false, saveToDb = false)
                    model.newsRepository.fetchNewsById(news.newsId)?.let { arrayList.add(it) }
                }
            }
            if (tag != "weather") {
                model.newsRepository.saveRecommendNews(list, initialNews, sourceTag, tag)
            }
        }
        if (tag == "weather") {
            // A null resp.list still posts an empty list here.
            model.newsList.postValue(arrayList)
            return
        }
        // This reloads from the repository rather than using resp.list directly, so earlier saved
        // pages are included.
        val loadRecommendNews = model.newsRepository.loadRecommendNews(initialNews, tag, sourceTag)
        val arrayList2 = ArrayList<News>()
        loadRecommendNews.forEach { news ->
            if (tag == "historyToday" || !NewsFilter.isFiltered(news)) {
                arrayList2.add(news)
            }
        }
        // Too few usable items: request the next page while one is available.
        if (arrayList2.size < 10) {
            // Example: with 7 usable items, nextPage 3 and pageKey 2, another request is made and
            // nothing is posted yet. With nextPage 2, the 7 items are posted.
            if (resp.nextPage > initialRequest.pageKey) {
                model.requestRecommendPage(initialRequest, initialNews, tag, sourceTag)
            } else {
                model.newsList.postValue(arrayList2)
            }
        } else {
            model.newsList.postValue(arrayList2)
        }
    }
}
