package com.telrenia.android.localnews.ui.comment

import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.CommentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReloadRepliesCoroutine
internal constructor(
    private val activity: RepliesListActivity,
) {
    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) {
            // Keeps every non-reply row and drops only replies whose author is blocked. The
            // filtering runs on the main thread, where the list is changed.
            activity.adapter.commentList.filter { it !is CommentModel.CommentSecondary || !NewsFilter.isBlocked(it.comment.userId) }
        }.also {
            activity.adapter.setComments(it)
        }
    }
}
