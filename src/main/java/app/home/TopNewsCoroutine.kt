/*
 * TopNewsCoroutine fills a tab with top news and posts it paired with sortKey to
 * viewModel.newsLiveData. A non-empty in-memory list in viewModel.cache wins first. Otherwise hot
 * news is fetched, and on error or an empty body the repository's stored top news is posted, minus
 * blocked items. On success the first three items are tagged, saved, read back from the repository
 * and cached for the tab.
 */
package app.home

import api.UserApiHolder
import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News

class TopNewsCoroutine(
    private val viewModel: ForyouTopViewModel,
    private val tabId: Int,
    private val sortKey: Long
) {

    suspend fun run() {
        val cacheList = viewModel.cache[tabId]
        // An empty list counts as a miss, so a tab that cached nothing fetches again on every run.
        if (!cacheList.isNullOrEmpty()) {
            viewModel.newsLiveData.postValue(sortKey to cacheList)
            return
        }

        val reqResult = UserApiHolder.request {
            fetchHotNews(
                hashMapOf(
                    "token" to "",
                    "scene" to 2
                )
            )
        }
        val value = reqResult.data
        val requestId = value?.requestId ?: ""
        val error = reqResult.error
        if (error != null || value == null) {
            val localTopList = viewModel.repository.getTopNews()
                .filter { !NewsFilter.isBlocked(it) }
            viewModel.newsLiveData.postValue(sortKey to localTopList)
            return
        }

        // A null data or list returns without posting, so observers get no update on this run.
        val topNewsResp = value.data ?: return
        val topNewsList = topNewsResp.list ?: return
        var dataList: ArrayList<News> = ArrayList()
        // More than two items keeps the first three, e.g. 5 becomes 3; two or fewer are kept as
        // they are.
        val subList = if (topNewsList.size > 2) topNewsList.subList(0, 3) else topNewsList
        subList.forEach {
            if (NewsFilter.isBlocked(it)) return@forEach
            it.requestId = requestId
            it.newsType = it.mediaId.toString()
            it.type = "top"
            viewModel.repository.saveNews(it, false, false)
            // The posted item is the repository's copy; if the read-back finds none, the item is
            // left out.
            val localTopNews = viewModel.repository.getNewsById(it.newsId)
            localTopNews?.let { news ->
                news.requestId = requestId
                dataList.add(news)
            }
        }
        viewModel.cache[tabId] = dataList
        viewModel.newsLiveData.postValue(sortKey to dataList)
    }
}
