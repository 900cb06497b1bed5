package app.newslist

import androidx.recyclerview.widget.ListAdapter
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import ui.home.news.initLikeShare

/**
 * The bus events a news list applies to its rows (the news list, follow and search pages): the news of a
 * common, hot-comment, election or post row is updated in place and the row redrawn with a payload,
 * or the rows of a removed news are dropped.
 */
private fun NewsModel.rowNews(): News? = when (this) {
    is NewsModel.CommonNewsItem -> news
    is NewsModel.HotCommentNewsItem -> news
    is NewsModel.ElectionDiscussItem -> news
    is NewsModel.NorPostItem -> news
    is NewsModel.SearchNewsItem -> news
    else -> null
}

private fun ListAdapter<NewsModel, *>.updateRows(newsId: Long, payload: String, update: (News) -> Unit) {
    currentList.forEachIndexed { index, item ->
        val news = item.rowNews()
        if (news != null && news.newsId == newsId) {
            update(news)
            notifyItemChanged(index, payload)
        }
    }
}

fun ListAdapter<NewsModel, *>.updateLikeShare(event: LikeShareEvent) =
    updateRows(event.news.newsId, "like_share") { news ->
        news.electionContentJson = event.news.electionContentJson
        news.electionContent = event.news.electionContent
        news.userContentJson = event.news.userContentJson
        news.userContent = event.news.userContent
        news.commentCount = event.news.commentCount
        initLikeShare(event, news)
    }

fun ListAdapter<NewsModel, *>.onCommentAdded(event: AddCommentEvent) =
    updateRows(event.commentInfo.newId, "add_comment") { it.commentCountAdd(1) }

fun ListAdapter<NewsModel, *>.onReplyAdded(event: AddReplyEvent) =
    updateRows(event.replyInfo.newId, "add_comment") { it.commentCountAdd(1) }

fun ListAdapter<NewsModel, *>.onCommentDeleted(event: DelCommentEvent) =
    updateRows(event.newsId, "add_comment") { it.commentCountAdd(-1) }

/** Drops the rows of the news (not interested, deleted by its author); hot-comment rows stay. */
fun ListAdapter<NewsModel, *>.removeNews(newsId: Long) = submitList(currentList.filter {
    it is NewsModel.HotCommentNewsItem || it.rowNews()?.newsId != newsId
})
