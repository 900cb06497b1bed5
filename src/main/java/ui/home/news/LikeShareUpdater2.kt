/*
 * Copies a like or share change from the event's news onto each feed item with the same news id,
 * then rebinds that row with a "like_share" payload. The fields copied depend on the item kind.
 * Common and hot-comment items take the like and share counts. Election-discuss and normal-post
 * items take their content in both JSON and parsed form. Every kind copies isLiked and then calls
 * initLikeShare with the event and the item's news.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.NewsModel

class LikeShareUpdater2(
    val owner: CommentHost,
    val event: LikeShareEvent,
) {
    fun update() {
        owner.adapter?.currentList?.forEachIndexed { index, item ->
            when (item) {
                is NewsModel.CommonNewsItem -> {
                    if (event.news.newsId == item.news.newsId) {
                        item.news.likeCount = event.news.likeCount
                        item.news.shareCount = event.news.shareCount
                        item.news.isLiked = event.news.isLiked
                        // initLikeShare runs after the direct copies, so it sees this news already
                        // holding the event's values.
                        initLikeShare(event, item.news)
                        // Notifying after all writes makes the partial rebind read the updated
                        // fields.
                        owner.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                is NewsModel.ElectionDiscussItem -> {
                    if (event.news.newsId == item.news.newsId) {
                        // The JSON string and the parsed election content are copied together so
                        // both forms on this item match the event.
                        item.news.electionContentJson = event.news.electionContentJson
                        item.news.electionContent = event.news.electionContent
                        item.news.isLiked = event.news.isLiked
                        initLikeShare(event, item.news)
                        owner.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.news.newsId == item.news.newsId) {
                        // The user content is likewise copied in both forms, keeping the JSON
                        // string and the parsed object in step.
                        item.news.userContentJson = event.news.userContentJson
                        item.news.userContent = event.news.userContent
                        item.news.isLiked = event.news.isLiked
                        initLikeShare(event, item.news)
                        owner.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                is NewsModel.HotCommentNewsItem -> {
                    if (event.news.newsId == item.news.newsId) {
                        item.news.likeCount = event.news.likeCount
                        item.news.shareCount = event.news.shareCount
                        item.news.isLiked = event.news.isLiked
                        initLikeShare(event, item.news)
                        owner.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                else -> {}
            }
        }
    }
}
