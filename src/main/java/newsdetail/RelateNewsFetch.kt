/*
 * Fetches news related to one article and posts the filtered result to the view model's
 * recommendNews. The request carries the article id, plus stored filter ids when noRelated is
 * false. Errors and empty responses both post an empty list. Kept items are retagged with the
 * article id and type relate_news, saved, and linked to the article. They are then reread from the
 * repository, so the posted list and excludedNewsIds come from storage.
 */
package newsdetail

import api.UserApiHolder
import app.api.FlowOptions
import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News
import java.util.concurrent.CancellationException

class RelateNewsFetch (private val noRelated: Boolean, private val viewModel: NewsDetailViewModel, private val newsId: Long) {
    suspend fun run() {
        // With noRelated true, the filter ids are neither loaded nor sent.
        val loadIds = if (this.noRelated)
            ArrayList<Long>()
        else
            this.viewModel.newsRepository.loadFilterNewsIds()
        UserApiHolder.sendFlow(
            UserApiHolder.flowResp { val req = HashMap<String, Any>(); req["news_id"] = newsId; if (!noRelated) {
                req["filter_news_list"] = loadIds ?: ArrayList<Long>()
            }; fetchRelatedNewsRx(req) }, FlowOptions(true, { e -> e is CancellationException }), {
                it.message
                // A failure posts an empty list, the same result as an empty response.
                this.viewModel.recommendNews.postValue(ArrayList())
            }, { ro ->
                ro.list?.size
                val relateNews = ro.list
                if (relateNews == null || relateNews.isEmpty()) {
                    this.viewModel.recommendNews.postValue(ArrayList())
                    return@sendFlow
                }
                val nInfo = ArrayList<News>()
                ro.list?.forEach { nw ->

                    if (NewsFilter.isFiltered(nw)) {
                        return@forEach
                    }
                    nInfo.add(nw)

                }

                nInfo.map { fe ->
                    fe.resetNewsId()
                    fe.newsType = newsId.toString()
                    fe.type = "relate_news"
                    this.viewModel.newsRepository.saveNews(fe, false, false)

                }
                this.viewModel.newsRepository.saveRelatedNews(newsId, nInfo)
                // noRelated selects which repository query rereads the saved items.
                val saved = if (this.noRelated) this.viewModel.newsRepository.queryRelatedNews(newsId) else this.viewModel.newsRepository.queryNewsByRelation(newsId)
                val news = ArrayList<News>()
                saved.forEach { n->
                    if (NewsFilter.isFiltered(n)) {
                        return@forEach
                    }
                    news.add(n)
                }
                // Cleared before refilling, so it ends up holding exactly the ids of the list
                // posted below.
                this.viewModel.excludedNewsIds.clear()
                news.forEach { n2->
                    this.viewModel.excludedNewsIds.add(n2.newsId)
                }
                this.viewModel.recommendNews.postValue(news)
            }
        )
    }
}
