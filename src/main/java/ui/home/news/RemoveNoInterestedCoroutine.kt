/*
 * Drops the news item named by a NoInterestedEvent from a PreferenceFragment's adapter by
 * rebuilding the current list without it and submitting the result.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.NewsModel

internal class RemoveNoInterestedCoroutine(
    private val fragment: PreferenceFragment,
    private val event: NoInterestedEvent
) {

    operator fun invoke() {
        val list = mutableListOf<NewsModel>()
        fragment.adapter?.currentList?.forEach {
            // Only three item kinds expose a news id. Every other item gets null and is always
            // kept; for example, a non-news entry survives even if the event's newsId happens to
            // be null.
            val newsId = when (it) {
                is NewsModel.CommonNewsItem -> it.news.newsId
                is NewsModel.NorPostItem -> it.news.newsId
                is NewsModel.ElectionDiscussItem -> it.news.newsId
                else -> null
            }
            if (newsId != null) {
                // Every item whose news id matches is removed, not just the first one.
                if (event.newsId != newsId) {
                    list.add(it)
                }
            } else {
                list.add(it)
            }
        }
        fragment.adapter?.submitList(list)
    }
}
