/*
 * Turns the stored preference news of one category into list items and posts them on the
 * followed-news LiveData.
 */
package app.home

import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.rsp.NewsCategory
import java.util.Objects

/**
 * Loads the saved preference news of [category] and posts them through [newsLiveData].
 */
suspend fun NewsViewModel.getPreferenceNews(
    category: NewsCategory,
    newsLiveData: NewsLiveData
) {
    // Reads at most 20 ids for the category, then loads their news from the repository.
    val newsIds = newsRepository.newsDb.preferenceNewsDao().queryByCategoryPage(category.id, 20).map { it.newsId }
    val longArrayList = newsRepository.getNewsList(newsIds)
    // Post-type news become NorPostItem, and every other type becomes CommonNewsItem.
    val videoList: List<NewsModel> = longArrayList.map { news ->
        if(news.objType == ObjTypeEnum.Post.type) {
            news.realPostContent
            com.telrenia.android.localnews.model.NewsModel.NorPostItem(news)
        } else {
            NewsModel.CommonNewsItem(news)
        }
    }
    Objects.toString(category)
    newsLiveData.apply {
        loadKey = 2
        // noNetWork is set when the category has no stored news to show.
        noNetWork = videoList.isEmpty()
        news = videoList
    }
    // The flag is set before posting, and the same NewsLiveData object is filled in place and then
    // posted.
    localFirstLoadFlag = true
    followNewsLiveData.postValue(newsLiveData)
}
