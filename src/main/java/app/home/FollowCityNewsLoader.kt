/*
 * Rebuilds a city's feed: ids from the cached city entries go to updateCityNewsIds, blocked items
 * are dropped, and posts and other news map to different adapter items before posting to hot word
 * live data.
 */
package app.home

import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import app.news.util.NewsFilter

class FollowCityNewsLoader(private val viewModel: NewsViewModel, private val cityId: String, private val dataSource: NewsLiveData) {
    suspend operator fun invoke() {
        val followIds = viewModel.newsRepository.getCachedCityNews(cityId, 20)
        val cityIds = followIds.map { it.newsId }
        val cityNews = viewModel.newsRepository.updateCityNewsIds(cityId, cityIds).filter { !NewsFilter.isBlocked(it) }
        val adapterData = cityNews.map { news ->
            if (news.objType == ObjTypeEnum.Post.type) {
                // result is not used
                news.realPostContent
                NewsModel.NorPostItem(news)
            }
            else NewsModel.CommonNewsItem(news)
        }
        // loadKey gets 2, as in the daily history loader; noNetWork is true whenever the filtered
        // list is empty.
        dataSource.loadKey = 2
        dataSource.noNetWork = adapterData.isEmpty()
        dataSource.news = adapterData
        // The flag is set before postValue, so observers already see it true.
        viewModel.hotWordFirstLoad = true
        viewModel.hotWordLiveData.postValue(dataSource)
    }
}
