/*
 * Takes a fetched page and lets PopNewsManager pick one item using "relateNews" and "relate_news".
 * That item is saved, deleted from the local push table by newsId, then passed to
 * callback.onSuccess.
 */
package core.push.data

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import ui.pop.PopNewsManager

class RetainRelateNewsCoroutine(
    private val dataSource: PushDataSource,
    private val callback: LoadCallback<News>
) :
    suspend (PageResponse<News>) -> Unit {
    override suspend fun invoke(pageResponse: PageResponse<News>) {
        val news = PopNewsManager.getPopRecommendNews(pageResponse.list, "relateNews", "relate_news")
        // If nothing is picked, this returns silently, and the callback hears neither success nor
        // failure.
        if (news == null) {
            return
        }
        dataSource.repository.saveNews(news, false, false)
        dataSource.repository.newsDb.localPushDao().deleteById(news.newsId)
        callback.onSuccess(news)
    }
}
