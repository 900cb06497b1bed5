/*
 * Loads one day's news from the local database into the recommend feed, keeping only news whose
 * ids appear in that day's history entries.
 */
package app.home

import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel

class DailyHistoryNewsLoader(private val viewModel: NewsViewModel, private val timestamp: Long, private val dataSource: NewsLiveData) {
    suspend operator fun invoke() {
        val historyEntries = viewModel.newsRepository.newsDb.dailyHistoryNewsDao().queryByDay(timestamp)
        val newsIds = historyEntries.map { it.newsId }
        // With no history entries for the day, newsIds is empty and every news item is filtered
        // out.
        val newsList = viewModel.newsRepository.queryNewsByDay(false, timestamp).filter { newsIds.contains(it.newsId) }
        val mappedItems = newsList.map { NewsModel.CommonNewsItem(it) }
        dataSource.loadKey = 2
        // noNetWork here means only that the filtered list is empty.
        dataSource.noNetWork = mappedItems.isEmpty()
        dataSource.news = mappedItems
        viewModel.cityFirstLoad = true
        viewModel.recommendPagedLiveData.postValue(dataSource)
    }
}
