/*
 * Rebuilds the for-you list from newsRepository.getForyouNewsList(false). Post-type items become
 * NorPostItem after getRealPostContent is called, and all others become CommonNewsItem. The list
 * is posted with loadKey 2, with noNetWork true only when the list is empty, and with
 * newsFirstLoad set.
 */
package app.home

import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum

suspend fun NewsViewModel.foryouNewsFailJob(newsLiveData: NewsLiveData) {
    val foryouNews = newsRepository.getForyouNewsList(false)
    val newsItems = foryouNews.map {
        if (it.getObjType() == ObjTypeEnum.Post.type) {
            it.getRealPostContent()
            NewsModel.NorPostItem(it)
        } else NewsModel.CommonNewsItem(it)
    }
    newsLiveData.apply {
        loadKey = 2
        noNetWork = newsItems.isEmpty()
        news = newsItems
    }
    newsFirstLoad = true
    newsListLiveData.postValue(newsLiveData)
}
