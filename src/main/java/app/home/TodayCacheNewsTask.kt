/*
 * Wraps today's cached news as common items and posts them through localNewsLiveData.
 */
package app.home

import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel

class TodayCacheNewsTask(
    private val viewModel: NewsViewModel,
    private val data: NewsLiveData
) {

    suspend fun run() {
        // 获取当天的缓存新闻
        val newsList = viewModel.newsRepository.getTodayCacheNews()
        // Each cached entry becomes one CommonNewsItem, in cache order.
        val commonNews = mutableListOf<NewsModel.CommonNewsItem>()
        for (news in newsList) {
            commonNews.add(NewsModel.CommonNewsItem(news))
        }
        data.loadKey = 2
        // noNetWork is true exactly when the cache held no news.
        data.noNetWork = commonNews.isEmpty()
        data.news = commonNews
        viewModel.localFirstLoad2 = true
        // 发送加载数据事件
        viewModel.localNewsLiveData.postValue(data)
    }
}
