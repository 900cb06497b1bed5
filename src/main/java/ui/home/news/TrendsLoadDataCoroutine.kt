/*
 * Loads daily trending news and hands it to a ForyouTopDailyTrendsFragment. On the IO dispatcher
 * it requests the trends with take set to 3, filters each keyword group's news, tags and stores
 * every kept item through the fragment's repository, then reads it back. The collected groups are
 * passed to bindTrends after withContext returns.
 */
package ui.home.news

import com.telrenia.android.localnews.ui.home.news.ForyouTopDailyTrendsFragment
import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.news.util.NewsFilter

class TrendsLoadDataCoroutine(
    private val fragment: ForyouTopDailyTrendsFragment
) {

    suspend operator fun invoke() {
        val trends = mutableListOf<DailyTrendingNewsInfo>()
        withContext(Dispatchers.IO) {
            val result = UserApiHolder.request {
                fetchDailyTrendingNews(hashMapOf<String, Any>("take" to 3))
            }
            val resp = result.data
            // requestId is read before the error check and becomes an empty string when the
            // response has none.
            val requestId = resp?.requestId ?: ""
            // Each early return leaves only the withContext block, so bindTrends below still runs,
            // possibly with an empty list.
            if (result.error != null || resp == null) return@withContext
            val data = resp.data ?: return@withContext
            val keywordList = data.keywordsList ?: return@withContext
            for (item in keywordList) {
                val list = mutableListOf<News>()
                item.list?.forEach {
                    if (!NewsFilter.isFiltered(it)) {
                        it.requestId = requestId
                        it.newsType = it.mediaId.toString()
                        it.type = "daily_trends"
                        // Store the news locally, then read it back so the stored copy is shown
                        fragment.repository.saveNews(it, false, false)
                        // The item is read back by newsId after saving; if that lookup returns
                        // null, the item is dropped from its group.
                        val news = fragment.repository.getNewsById(it.newsId)
                        news?.apply {
                            // requestId is set again on the copy read back, so the shown item
                            // carries this response's id.
                            this.requestId = requestId
                            list.add(this)
                        }
                    }
                }
                // A keyword group is added even when every one of its items was filtered out or
                // not found, leaving it with an empty news list.
                trends.add(DailyTrendingNewsInfo(item.keywords, item.hot, list))
            }
        }
        fragment.bindTrends(trends)
    }
}
