/*
 * Copies fresh like, share and comment state from the event's news object onto every listed item
 * with the same news id, then redraws each such row with a "like_share" payload. What is copied
 * depends on the item kind: common and hot-comment news take the counters directly, while election
 * discussions and posts take their whole content, both the JSON field and the parsed field. Items
 * are changed in place, which is why each match is followed by an explicit notify.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class LikeShareListUpdate(
    private val fragment: NorDailyFragment,
    private val event: LikeShareEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.adapter?.currentList?.mapIndexed { position, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.news.newsId == item.news.newsId) {
                        item.news.apply {
                            // Values are overwritten, not added to, so applying the same event
                            // twice leaves the same counts.
                            likeCount = event.news.likeCount
                            shareCount = event.news.shareCount
                            isLiked = event.news.isLiked
                            commentCount = event.news.commentCount
                        }
                        fragment.adapter?.notifyItemChanged(position, "like_share")
                    }
                }
                is NewsModel.ElectionDiscussItem -> {
                    if (event.news.newsId == item.news.newsId) {
                        item.news.apply {
                            // The raw and the parsed content are replaced together, so both come
                            // from the same event object.
                            electionContentJson = event.news.electionContentJson
                            electionContent = event.news.electionContent
                            isLiked = event.news.isLiked
                            commentCount = event.news.commentCount
                        }
                        fragment.adapter?.notifyItemChanged(position, "like_share")
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.news.newsId == item.news.newsId) {
                        item.news.apply {
                            userContentJson = event.news.userContentJson
                            userContent = event.news.userContent
                            isLiked = event.news.isLiked
                            commentCount = event.news.commentCount
                        }
                        fragment.adapter?.notifyItemChanged(position, "like_share")
                    }
                }
                is NewsModel.HotCommentNewsItem -> {
                    // Takes the same fields as the common news branch; rows of unlisted kinds are
                    // never touched.
                    if (event.news.newsId == item.news.newsId) {
                        item.news.apply {
                            likeCount = event.news.likeCount
                            shareCount = event.news.shareCount
                            isLiked = event.news.isLiked
                            commentCount = event.news.commentCount
                        }
                        fragment.adapter?.notifyItemChanged(position, "like_share")
                    }
                }
                else -> {}
            }
        }
    }
}
