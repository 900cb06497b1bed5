/*
 * Takes a fetched page and lets PopNewsManager pick one news item from its list under the
 * "retainNewsPush" key. The item is then saved, removed from the local push table by newsId, and
 * passed to callback.onSuccess.
 */
package core.push.data

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import ui.pop.PopNewsManager

class PopupRecommendNewsCoroutine(
    private val dataSource: PushDataSource,
    private val callback: LoadCallback<News>
) :
    suspend (PageResponse<News>) -> Unit {
    override suspend fun invoke(pageResponse: PageResponse<News>) {
        val news = PopNewsManager.getPopRecommendNews(pageResponse.list, "retainNewsPush")
        // If no item is picked, this returns without calling the callback at all, so neither
        // onSuccess nor onFailed runs.
        if (news == null) {
            return
        }
        dataSource.repository.saveNews(news, false, false)
        // If saving throws, this delete and onSuccess are both skipped.
        dataSource.repository.newsDb.localPushDao().deleteById(news.newsId)
        callback.onSuccess(news)
    }
}
