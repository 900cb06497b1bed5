/*
 * Removes deleted user content from the fragment's list. Common news, post and election discussion
 * items are dropped when their news id equals the event's, and items of any other kind always
 * stay. The remaining items are collected into a new list, which is submitted to the adapter.
 */
package ui.home.local

import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class DelUserContentEventJob(private val fragment: NorLocalFragment, private val event: DelUserContentEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val temp = arrayListOf<NewsModel>()

        // Keep every item except the deleted content
        fragment.adapter?.currentList?.mapIndexed { _, model ->
            when (model) {
                is NewsModel.CommonNewsItem -> {
                    // All three item kinds are checked against the same newsId field. Duplicates
                    // of the deleted id are all removed, not just the first.
                    if (event.newsId != model.news.newsId) {
                        temp.add(model)
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.newsId != model.news.newsId) {
                        temp.add(model)
                    }
                }
                is NewsModel.ElectionDiscussItem -> {
                    if (event.newsId != model.news.newsId) {
                        temp.add(model)
                    }
                }

                else -> {
                    temp.add(model)
                }
            }
        }

        // A new list object is submitted rather than the current list being changed in place. When
        // the adapter is null, neither the read nor the submit runs.
        fragment.adapter?.submitList(temp)
    }
}
