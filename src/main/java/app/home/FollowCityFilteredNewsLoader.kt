/*
 * Rebuilds a city's feed: ids from the cached city entries go to updateCityNewsIds, items
 * NewsFilter blocks are dropped, and the mapped items are posted to the hot word live data.
 */
package app.home

import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import app.news.util.NewsFilter

class FollowCityFilteredNewsLoader(private val viewModel: NewsViewModel, private val cityId: String, private val dataSource: NewsLiveData) {
    suspend operator fun invoke() {
        val followIds = viewModel.newsRepository.getCachedCityNews(cityId, 20)
        val cityIds = followIds.map { it.newsId }
        val cityNews = viewModel.newsRepository.updateCityNewsIds(cityId, cityIds).filter { !NewsFilter.isBlocked(it) }
        // Post-type news becomes NorPostItem, all other news CommonNewsItem.
        val adapterData = cityNews.map { news ->
            if (news.objType == ObjTypeEnum.Post.type) {
                // result is not used
                news.realPostContent
                NewsModel.NorPostItem(news)
            }
            else NewsModel.CommonNewsItem(news)
        }
        // Only the news list is replaced here, so loadKey and noNetWork keep whatever values the
        // data source already had.
        dataSource.news = adapterData
        viewModel.hotWordFirstLoad = true
        viewModel.hotWordLiveData.postValue(dataSource)
    }
}
