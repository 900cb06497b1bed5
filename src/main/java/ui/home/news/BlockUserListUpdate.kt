/*
 * Rebuilds the shown list without the election discussions and posts written by the blocked user,
 * and submits it to the adapter; rows of any other kind pass through untouched.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class BlockUserListUpdate(
    private val fragment: TodayFragment,
    private val event: BlockUserEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Keeps every item except the posts of the blocked user
        val remaining = ArrayList<NewsModel>()
        fragment.adapter?.currentList?.mapIndexed { _, item ->
            when (item) {
                is NewsModel.ElectionDiscussItem -> {
                    // A missing inner content yields a null user id, which matches only when
                    // event.userId is null as well, so such rows are otherwise kept.
                    if (event.userId == item.news.realElectionContent?.userId) {
                        // do nothing
                    } else {
                        remaining.add(item)
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.userId == item.news.userContentFromJson?.userId) {
                        // do nothing
                    } else {
                        remaining.add(item)
                    }
                }
                else -> {
                    remaining.add(item)
                }
            }
        }
        // Example: rows A (user 5), B (user 7) and C with userId 5 leave B and C.
        fragment.adapter?.submitList(remaining)
    }
}
