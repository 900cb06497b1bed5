/*
 * Drops from the For You feed each common or hot-comment news row whose media id equals the
 * event's blocked media id, by copying the adapter's current rows into a filtered list and
 * submitting it; rows of any other kind are always kept.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsModel

internal class ForyouBlockMediaHandler(private val fragment: ForyouFragment, private val event: BlockMediaEvent) {
    operator fun invoke() {

        val unHandleNewsList = ArrayList<NewsModel>()

        fragment.adapter?.currentList?.let { list ->
            list.map {
                when (it) {
                    is NewsModel.CommonNewsItem -> {
                        // Example: rows from media 5, 7 and 5 with event media 5 leave only the
                        // media 7 row; with a null adapter nothing is submitted.
                        if (event.mediaId != it.news.mediaId) unHandleNewsList.add(it)
                        else Unit
                    }

                    is NewsModel.HotCommentNewsItem -> {
                        if (event.mediaId != it.news.mediaId) unHandleNewsList.add(it)
                        else Unit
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
