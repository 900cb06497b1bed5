/*
 * Removes election-discussion and post rows written by the event's blocked user from the For You
 * feed by submitting a filtered copy of the adapter's rows; every other row kind stays.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.model.NewsModel

internal class ForyouBlockUserHandler(private val fragment: ForyouFragment, private val event: BlockUserEvent) {
    operator fun invoke() {
        val unHandleNewsList = ArrayList<NewsModel>()

        fragment.adapter?.currentList?.let { list ->
            list.map {
                when (it) {
                    is NewsModel.ElectionDiscussItem -> {
                        val electionContent = it.news.realElectionContent
                        // A row whose parsed election content is null is kept, because no user id
                        // can be matched against it.
                        if (electionContent == null || event.userId != electionContent.userId) {
                            unHandleNewsList.add(it)
                        }
                    }

                    is NewsModel.NorPostItem -> {
                        val userContent = it.news.userContentFromJson
                        // Same rule for posts: blocking user 9 drops a post by user 9 but keeps
                        // one by user 4 or one with null user content.
                        if (userContent == null || event.userId != userContent.userId) {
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
