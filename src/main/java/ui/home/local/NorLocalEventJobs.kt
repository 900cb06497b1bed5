package ui.home.local

import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

// A followed city's page answers the bus events as the local news page does: counts change on the
// rows in place, removals submit a new list.

/** One more comment on every news or post row of the commented news. */
internal class AddCommentEventJob(private val fragment: NorLocalFragment, private val event: AddCommentEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = countComment(fragment, event.commentInfo.newId, 1, "add_comment")
}

/** A reply counts as one more comment of the news it was written under. */
internal class AddReplyEventJob(private val fragment: NorLocalFragment, private val event: AddReplyEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = countComment(fragment, event.replyInfo.newId, 1, "add_comment")
}

internal class DelCommentEventJob(private val fragment: NorLocalFragment, private val event: DelCommentEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = countComment(fragment, event.newsId, -1, "del_comment")
}

/** Drops the rows of the news the reader is not interested in. */
internal class NoInterestedEventJob(private val fragment: NorLocalFragment, private val event: NoInterestedEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.adapter?.run {
            submitList(currentList.filterNot {
                (it is NewsModel.CommonNewsItem && it.news.newsId == event.newsId) ||
                    (it is NewsModel.NorPostItem && it.news.newsId == event.newsId)
            })
        }
    }
}

/** Drops the posts of a blocked user; news rows stay. */
internal class BlockUserEventJob(private val fragment: NorLocalFragment, private val event: BlockUserEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.adapter?.run {
            submitList(currentList.filterNot {
                it is NewsModel.NorPostItem && it.news.userContentFromJson?.userId == event.userId
            })
        }
    }
}

private fun countComment(fragment: NorLocalFragment, newsId: Long, delta: Int, payload: String) {
    fragment.adapter?.currentList?.forEachIndexed { index, item ->
        val news = when (item) {
            is NewsModel.CommonNewsItem -> item.news
            is NewsModel.NorPostItem -> item.news
            else -> null
        }
        if (news != null && news.newsId == newsId) {
            news.commentCountAdd(delta)
            fragment.adapter?.notifyItemChanged(index, payload)
        }
    }
}
