/*
 * Requests trending keywords for the shown category on the IO dispatcher. Each unfiltered news
 * item is stored through repository, and per-keyword news lists are collected. showTrendingList
 * then renders those lists in the caller's context.
 */
package ui.home.news

import api.UserApiHolder
import app.api.ApiService
import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.TimeTrendingNewsInfo
import com.telrenia.android.localnews.ui.home.news.TimeTrendsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the time-trending keywords with their news off the main thread, then shows them. */
internal suspend fun TimeTrendsFragment.loadTrendsData() {
        val resultList = mutableListOf<TimeTrendingNewsInfo>()
        // resultList is filled inside withContext and read only after it returns. On an error
        // response or missing data, showTrendingList gets an empty list.
        withContext(Dispatchers.IO) {
            loadTrendNews(resultList)
        }
        showTrendingList(resultList)
    }

private suspend fun TimeTrendsFragment.loadTrendNews(resultList: MutableList<TimeTrendingNewsInfo>) {
        val rsp = UserApiHolder.request {
            fetchRealtimeNews(hashMapOf<String, Any>().apply {
                put("cat", curShowType.type)
                put("take", 3)
            })
        }
        val response = rsp.data
        // requestId is read before the error check and is stamped on every news item kept below.
        val requestId = response?.requestId ?: ""
        if (rsp.error != null) return
        val realtimeNewsResp = response?.data ?: return
        val originalList = realtimeNewsResp.keywordsList ?: return
        // A keyword is added even when all its news are filtered out, giving an entry with an
        // empty news list.
        originalList.forEach { trend ->
            val newsList = mutableListOf<News>()
            trend.list?.forEach { news ->
                if (!NewsFilter.isFiltered(news)) {
                    news.apply {
                        this.requestId = requestId
                        newsType = mediaId.toString()
                        type = "time_trends"
                    }
                    repository.saveNews(news, false, false)
                    // The list takes the object read back from repository after saving, so
                    // requestId is set again on it. News that getNewsById does not return is left
                    // out.
                    repository.getNewsById(news.newsId)?.let {
                        it.requestId = requestId
                        newsList.add(it)
                    }
                }
            }
            resultList.add(TimeTrendingNewsInfo(trend.keywordList, newsList))
        }
    }
