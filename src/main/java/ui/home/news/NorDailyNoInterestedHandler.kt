/*
 * Removes the news item the user marked as not interesting from the daily feed: common,
 * election-discussion and post rows with the event's news id are left out of a copy of the
 * adapter's rows, which is then submitted.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.NewsModel

internal class NorDailyNoInterestedHandler(private val fragment: NorDailyFragment, private val event: NoInterestedEvent) {
    operator fun invoke() {
        val unHandleNewsList = ArrayList<NewsModel>()

        fragment.adapter?.currentList?.let { list ->
            list.map {
                when (it) {
                    is NewsModel.CommonNewsItem -> {
                        // Example: rows with news ids 3, 8 and 3 and event id 3 leave only the id
                        // 8 row; rows of other kinds are kept regardless of id.
                        if (event.newsId != it.news.newsId) {
                            unHandleNewsList.add(it)
                        }
                    }

                    is NewsModel.ElectionDiscussItem -> {
                        if (event.newsId != it.news.newsId) {
                            unHandleNewsList.add(it)
                        }
                    }

                    is NewsModel.NorPostItem -> {
                        if (event.newsId != it.news.newsId) {
                            unHandleNewsList.add(it)
                        }
                    }

                    else -> {
                        unHandleNewsList.add(it)
                    }
                }
            }
        }
        fragment.adapter?.submitList(unHandleNewsList)
    }
}
