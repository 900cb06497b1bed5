/*
 * Removes election discussion and user post items written by the blocked user from the adapter,
 * and keeps all other rows in order. An item whose parsed content is null is compared against
 * null, so it is kept unless the event's user id is also null.
 */
package app.newslist

import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

class BlockUserFilterJob(
    private val fragment: NewsListFragment,
    private val event: BlockUserEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = ArrayList<NewsModel>()
        fragment.adapter?.currentList?.mapIndexed { _, model ->
            when (model) {
                is NewsModel.ElectionDiscussItem -> {
                    if (event.userId == model.news.realElectionContent?.userId) Unit else list.add(model)
                }
                is NewsModel.NorPostItem -> {
                    if (event.userId == model.news.userContentFromJson?.userId) Unit else list.add(model)
                }
                else -> list.add(model)
            }
        }
        // If the adapter is null, nothing is submitted and the list stays unchanged.
        fragment.adapter?.submitList(list)
    }
}
