/*
 * Removes the not-interested news from the TodayFragment feed by building a new list without the
 * CommonNewsItem, NorPostItem and ElectionDiscussItem rows whose news id matches the event. All
 * other rows, including other kinds with the same id, keep their order.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.NewsModel.CommonNewsItem
import com.telrenia.android.localnews.model.NewsModel.ElectionDiscussItem
import com.telrenia.android.localnews.model.NewsModel.NorPostItem

suspend fun TodayFragment.noInterestedCoroutine(event: NoInterestedEvent) {
    val newList = mutableListOf<NewsModel>()
    adapter?.run {
        currentList.mapIndexed { index, model ->
            when (model) {
                is CommonNewsItem -> {
                    if (event.newsId != model.news.newsId) {
                        newList.add(model)
                    }
                }
                is NorPostItem -> {
                    if (event.newsId != model.news.newsId) {
                        newList.add(model)
                    }
                }
                is ElectionDiscussItem -> {
                    if (event.newsId != model.news.newsId) {
                        newList.add(model)
                    }
                }

                else -> {
                    newList.add(model)
                }
            }
        }
    }
    // The whole list is replaced; with a null adapter nothing is built or submitted.
    adapter?.submitList(newList)
}
