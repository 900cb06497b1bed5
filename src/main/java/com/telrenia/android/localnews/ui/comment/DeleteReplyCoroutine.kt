/*
 * Handles a deletion event on the replies screen when it matches both the screen's news id and
 * comment id: deleting the top comment closes the screen, deleting a reply removes its row.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.model.CommentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteReplyCoroutine
internal constructor(
    private val event: DelCommentEvent,
    private val activity: RepliesListActivity,
) {
    suspend fun invokeSuspend() {
        if (event.newsId == activity.newsId && event.commentId == activity.commentId) {
            // A replyId of 0 marks the top comment itself.
            if (event.replyId == 0L) {
                activity.finish()
            } else {
                withContext(Dispatchers.Main) {
                    activity.adapter.commentList.indexOfFirst {
                        it is CommentModel.CommentSecondary &&
                            it.comment.commentId == event.commentId &&
                            it.comment.id == event.replyId
                    }.also {
                        // An index of -1 means no matching reply row, so the list is left alone.
                        if (it != -1) {
                            activity.adapter.commentList.removeAt(it)
                            activity.adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
