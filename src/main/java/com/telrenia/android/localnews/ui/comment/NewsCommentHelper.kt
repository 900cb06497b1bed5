/*
 * Opens the news comment screen for a news item and, alongside, records a Comment_Click analytics
 * event on an IO coroutine. The event's ObjType comes from the stored news record when one exists:
 * historyToday items report 3, short videos 4, and anything else, or a missing record, the
 * caller's objType. The repository is resolved lazily, on first use inside that coroutine.
 */
package com.telrenia.android.localnews.ui.comment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.launch
import app.repository.db.NewsRepository
import app.news.util.Analytics
import app.news.util.NewsCoroutines

class NewsCommentHelper(private val fragmentActivity: FragmentActivity) {
    /**
     * Always REPLIES here, so every event this helper sends carries From=Replies.
     */
    private val from: CommentEntrance = CommentEntrance.REPLIES
    /**
     * Built through RepositoryProvider on first access, which happens on the IO coroutine rather
     * than the caller's thread.
     */
    private val repository: Lazy<NewsRepository> = lazy(RepositoryProvider)

    enum class CommentEntrance(val label: String) {
        DETAIL("Detail"),
        REPLIES("Replies"),
        ELECTION_DISCUSS("Election_PostComment")
    }

    fun addComment(
        objType: Int,
        newsId: Long,
        commentId: Long = -1,
        replyContent: String = "",
        replyName: String = "",
        replyUserId: Long = 0,
        replyId: Long = 0,
        delayMillis: Long = 200
    ) {
        // A newsId of zero or below does nothing: no event and no screen.
        if (newsId > 0) {
            NewsCoroutines.ioScope.launch {
                val news = repository.value.getNewsById(newsId)
                if (news != null) {
                    if (news.type == "historyToday") {
                        Analytics.track(
                            "Comment_Click",
                            "From",
                            from.label,
                            "ObjType",
                            "3"
                        )
                    } else if (news.isShortVideo) {
                        Analytics.track(
                            "Comment_Click",
                            "From",
                            from.label,
                            "ObjType",
                            "4"
                        )
                    } else {
                        Analytics.track(
                            "Comment_Click",
                            "From",
                            from.label,
                            "ObjType",
                            "$objType"
                        )
                    }
                } else {
                    Analytics.track(
                        "Comment_Click",
                        "From",
                        from.label,
                        "ObjType",
                        "$objType"
                    )
                }
            }

            // Runs right after launching the coroutine, without waiting for the lookup, so the
            // screen opens whether or not tracking has finished.
            NewsCommentActivity.open(
                context = fragmentActivity,
                objType = objType,
                newsId = newsId,
                commentId = commentId,
                replyContent = replyContent,
                replyName = replyName,
                replyUserId = replyUserId,
                replyId = replyId,
                delayMillis = delayMillis
            )
        }
    }
}
