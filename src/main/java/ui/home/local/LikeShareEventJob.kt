/*
 * Copies a like or share update from the event onto every list item with the same news id,
 * changing the item in place. It then asks the adapter to rebind that row with a "like_share"
 * payload. Four item kinds are matched, each copying its own fields, and all other kinds are
 * skipped.
 */
package ui.home.local

import ui.home.news.initLikeShare
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

internal class LikeShareEventJob(private val fragment: NorLocalFragment, private val event: LikeShareEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // mapIndexed is used only for the index, and its result is discarded. Items are mutated
        // rather than replaced, so rows are refreshed with notifyItemChanged instead of a new
        // submitList.
        fragment.adapter?.currentList?.mapIndexed { index, item ->
            if (item is NewsModel.CommonNewsItem) {
                if (event.news.newsId == item.news.newsId) {
                    item.news.likeCount = event.news.likeCount
                    item.news.shareCount = event.news.shareCount
                    item.news.isLiked = event.news.isLiked
                    initLikeShare(event, item.news)
                    // The payload reaches the adapter's bind call, so it can tell this update
                    // apart from a full rebind.
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            } else if (item is NewsModel.NorPostItem) {
                if (event.news.newsId == item.news.newsId) {
                    // Post items take their content fields, both the JSON and the parsed form,
                    // from the event instead of the like and share counts.
                    item.news.userContentJson = event.news.userContentJson
                    item.news.userContent = event.news.userContent
                    item.news.isLiked = event.news.isLiked
                    initLikeShare(event, item.news)
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            } else if (item is NewsModel.ElectionDiscussItem) {
                if (event.news.newsId == item.news.newsId) {
                    // Election items likewise copy both election content fields.
                    item.news.electionContentJson = event.news.electionContentJson
                    item.news.electionContent = event.news.electionContent
                    item.news.isLiked = event.news.isLiked
                    initLikeShare(event, item.news)
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            } else if (item is NewsModel.HotCommentNewsItem) {
                if (event.news.newsId == item.news.newsId) {
                    item.news.likeCount = event.news.likeCount
                    item.news.shareCount = event.news.shareCount
                    item.news.isLiked = event.news.isLiked
                    initLikeShare(event, item.news)
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            }
        }
    }
}
