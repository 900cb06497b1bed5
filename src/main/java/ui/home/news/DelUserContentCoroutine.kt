/*
 * Rebuilds the adapter list without the items whose news matches event.newsId and submits the
 * copy. With no adapter, nothing is submitted.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.model.NewsModel

suspend fun LocalFragment.DelUserContentCoroutine(event: DelUserContentEvent) {
    val newsModelList = arrayListOf<NewsModel>()
    // Keep every item except the ones that belong to the deleted news
    adapter?.currentList?.forEach { model ->
        if (model is NewsModel.ElectionDiscussItem) {
            // Only ElectionDiscussItem, CommonNewsItem and NorPostItem carry a news to compare.
            // Items of every other type are kept as they are.
            if (event.newsId != model.news.newsId) newsModelList.add(model)
        } else if (model is NewsModel.CommonNewsItem) {
            if (event.newsId != model.news.newsId) newsModelList.add(model)
        } else if (model is NewsModel.NorPostItem) {
            if (event.newsId != model.news.newsId) newsModelList.add(model)
        } else {
            newsModelList.add(model)
        }
    }
    adapter?.submitList(newsModelList)
}
