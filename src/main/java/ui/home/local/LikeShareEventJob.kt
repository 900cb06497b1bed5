package ui.home.local

import ui.home.news.initLikeShare
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.CoroutineScope

/**
 * Updates matching items in place, without submitting a new list, so each change is signalled with
 * notifyItemChanged and the "like_share" payload. Every match is updated, not just the first.
 */
internal class LikeShareEventJob(private val fragment: NorLocalFragment, private val event: LikeShareEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.adapter?.currentList?.mapIndexed { index, obj ->
            if (obj is NewsModel.CommonNewsItem) {
                if (event.news.newsId == obj.news.newsId) {
                    // Common news copies like and share counts and the liked flag.
                    obj.news.likeCount = event.news.likeCount
                    obj.news.shareCount = event.news.shareCount
                    obj.news.isLiked = event.news.isLiked
                    initLikeShare(event, obj.news)
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            } else if (obj is NewsModel.NorPostItem) {
                if (event.news.newsId == obj.news.newsId) {
                    // Posts copy user content, both the JSON and the parsed form, plus the liked
                    // flag; the counts are not copied here.
                    obj.news.userContentJson = event.news.userContentJson
                    obj.news.userContent = event.news.userContent
                    obj.news.isLiked = event.news.isLiked
                    initLikeShare(event, obj.news)
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            } else if (obj is NewsModel.ElectionDiscussItem) {
                if (event.news.newsId == obj.news.newsId) {
                    // Election items copy election content, both forms, plus the liked flag.
                    obj.news.electionContentJson = event.news.electionContentJson
                    obj.news.electionContent = event.news.electionContent
                    obj.news.isLiked = event.news.isLiked
                    initLikeShare(event, obj.news)
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            } else if (obj is NewsModel.HotCommentNewsItem) {
                if (event.news.newsId == obj.news.newsId) {
                    // Hot comment items copy the same fields as common news.
                    obj.news.likeCount = event.news.likeCount
                    obj.news.shareCount = event.news.shareCount
                    obj.news.isLiked = event.news.isLiked
                    initLikeShare(event, obj.news)
                    fragment.adapter?.notifyItemChanged(index, "like_share")
                }
            }
        }
    }
}
