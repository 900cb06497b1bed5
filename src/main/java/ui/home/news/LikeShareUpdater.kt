/*
 * Copies a LikeShareEvent's state onto matching items in the fragment's adapter list and refreshes
 * only those rows. Items are matched by newsId in four item kinds. Common and hot-comment items
 * take like and share counts. Election and user-post items take their JSON and parsed content
 * instead. Every match also takes isLiked, then runs initLikeShare with the event and that news.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.NewsModel

class LikeShareUpdater(
    private val fragment: LocalFragment,
    private val event: LikeShareEvent
) {
    fun update() {
        // mapIndexed is used only for the index, and its result is discarded. A null adapter or
        // list does nothing. Every item is checked, so several rows with the same newsId are all
        // updated.
        fragment.adapter?.currentList?.mapIndexed { index, newsModel ->
            when (newsModel) {
                is NewsModel.CommonNewsItem -> {
                    if (event.news.newsId == newsModel.news.newsId) {
                        // Mutates the news object held in currentList in place, so the adapter's
                        // data changes without submitting a new list.
                        newsModel.news.apply {
                            likeCount = event.news.likeCount
                            shareCount = event.news.shareCount
                            isLiked = event.news.isLiked
                            initLikeShare(event, this)
                        }
                        // Notifies just this position with the "like_share" payload rather than a
                        // full data-set change.
                        fragment.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                is NewsModel.ElectionDiscussItem -> {
                    if (event.news.newsId == newsModel.news.newsId) {
                        newsModel.news.apply {
                            // Election items copy no counts here; any count handling for them is
                            // left to initLikeShare.
                            electionContentJson = event.news.electionContentJson
                            electionContent = event.news.electionContent
                            isLiked = event.news.isLiked
                            initLikeShare(event, this)
                        }
                        fragment.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                is NewsModel.NorPostItem -> {
                    if (event.news.newsId == newsModel.news.newsId) {
                        newsModel.news.apply {
                            userContentJson = event.news.userContentJson
                            userContent = event.news.userContent
                            isLiked = event.news.isLiked
                            initLikeShare(event, this)
                        }
                        fragment.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                is NewsModel.HotCommentNewsItem -> {
                    if (event.news.newsId == newsModel.news.newsId) {
                        newsModel.news.apply {
                            likeCount = event.news.likeCount
                            shareCount = event.news.shareCount
                            isLiked = event.news.isLiked
                            initLikeShare(event, this)
                        }
                        fragment.adapter?.notifyItemChanged(index, "like_share")
                    }
                }
                else -> {}
            }
        }
    }
}
