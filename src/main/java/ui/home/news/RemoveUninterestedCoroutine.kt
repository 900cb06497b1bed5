/*
 * Rebuilds the adapter's list without the entries whose news has the event's newsId, then submits
 * the new list.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.NewsModel

/** Drops the news of [event] from the adapter's list. */
internal suspend fun LocalFragment.removeUninterested(event: NoInterestedEvent) {
        // Only NorPostItem, CommonNewsItem and ElectionDiscussItem are compared by newsId. Every
        // other model is kept.
        val newDataList = mutableListOf<NewsModel>()
        // With no adapter, nothing is copied and the submitList call is skipped as well.
        adapter?.currentList?.forEach { model ->
            when (model) {
                is NewsModel.NorPostItem -> {
                    if (event.newsId != model.news.newsId) newDataList.add(model)
                }
                is NewsModel.CommonNewsItem -> {
                    if (event.newsId != model.news.newsId) newDataList.add(model)
                }
                is NewsModel.ElectionDiscussItem -> {
                    if (event.newsId != model.news.newsId) newDataList.add(model)
                }
                else -> {
                    newDataList.add(model)
                }
            }
        }
        adapter?.submitList(newDataList)
    }
