/*
 * Removes from the TodayFragment feed every CommonNewsItem and HotCommentNewsItem row whose media
 * id equals the blocked one, keeping all other rows in their original order.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.NewsModel.CommonNewsItem
import com.telrenia.android.localnews.model.NewsModel.HotCommentNewsItem

suspend fun TodayFragment.blockMediaCoroutine(event: BlockMediaEvent) {
    val newList = mutableListOf<NewsModel>()
    adapter?.run {
        currentList.mapIndexed { index, model ->
            when (model) {
                is CommonNewsItem -> {
                    if (event.mediaId != model.news.mediaId) {
                        newList.add(model)
                    }
                }

                is HotCommentNewsItem -> {
                    if (event.mediaId != model.news.mediaId) {
                        newList.add(model)
                    }
                }

                else -> {
                    newList.add(model)
                }
            }
        }
    }
    // The filtered copy replaces the list as a whole; with a null adapter nothing is built or
    // submitted.
    adapter?.submitList(newList)
}
