/*
 * Handles one successful daily-history page and posts the result to recommendPagedLiveData. It
 * first updates the view model's paging state from the response. Then it stores the page's news
 * and history entries for the given day. What it posts is that day's news read back from the
 * repository. On the first page it counts how many incoming items are new, fires a refresh event
 * with that count, and clears the day's old history before inserting.
 */
package app.home

import com.telrenia.android.localnews.model.DailyHistoryNews
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.NewsRefreshEvent
import com.telrenia.android.localnews.network.req.PageResponse

class DailyHistoryCollector(
    private val viewModel: NewsViewModel,
    private val page: Int,
    private val liveData: NewsLiveData,
    private val type: Int,
    private val day: Long,
) {
    suspend fun collect(pageContent: PageResponse<News>) {
        with(viewModel) {
            searchText = pageContent.token
            localLoadCount = 0
            // cityFirstLoad becomes true only when the response carries a non-empty token.
            cityFirstLoad = pageContent.token.isNotEmpty()
            pageContent.list?.size
            pageContent.token
            liveData.loadKey = pageContent.nextPage
            // A null or empty list posts an empty news list and skips all storage.
            if (pageContent.list.isNullOrEmpty()) {
                liveData.news = mutableListOf()
                recommendPagedLiveData.postValue(liveData)
                return
            }
            val ids = mutableListOf<Long>()
            val temp = mutableListOf<DailyHistoryNews>()
            pageContent.list?.forEach {
                ids.add(it.newsId)
                temp.add(DailyHistoryNews(it.newsId, day))
            }
            if (page == 0) {
                val oldData = newsRepository.queryDailyHistory(pageContent.list?.size ?: 0)
                // The stored history is compared with the incoming ids. For example, 10 incoming
                // ids with 3 already stored gives 7. When nothing is stored, the whole page counts
                // as new.
                val updateNum = if (oldData.isEmpty()) {
                    pageContent.list?.size ?: 0
                } else {
                    var ret = ids.size
                    oldData.forEach {
                        if (ids.contains(it.newsId)) {
                            ret--
                        }
                    }
                    ret
                }
                if (updateNum > 0) {
                    NewsRefreshEvent.onEvent(updateNum, type.toString())
                }
                // Old history for this day is deleted only after the count, because the comparison
                // needs it.
                newsRepository.deleteDailyHistory(day)
            }
            newsRepository.insertDailyHistory(temp)
            pageContent.list?.forEach {
                it.newsType = it.mediaId.toString()
                it.type = day.toString()
                newsRepository.saveNews(it, false, false)
            }
            // The posted list comes from the repository, not straight from the response.
            val news = newsRepository.queryNewsByDay(page == 0, day)
            liveData.news = news.map { NewsModel.CommonNewsItem(it) }
            recommendPagedLiveData.postValue(liveData)
        }
    }
}
