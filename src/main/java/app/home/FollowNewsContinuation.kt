package app.home

import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel

/**
 * Loads followed news, marks the result as load key 2 and posts it to the media list.
 */
private suspend fun NewsViewModel.followNews(value: NewsLiveData) {
    val followNews = newsRepository.loadFollowNews().map {
        NewsModel.CommonNewsItem(it)
    }
    value.loadKey = 2
    // An empty follow list sets noNetWork, so the no-network state shows.
    value.noNetWork = followNews.isEmpty()
    value.news = followNews
    mediaFirstLoad = true
    mediaLiveData.postValue(value)
}
