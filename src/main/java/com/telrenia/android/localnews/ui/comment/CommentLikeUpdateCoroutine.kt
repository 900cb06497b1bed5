/*
 * Applies a like or unlike event to the replies screen when it concerns the screen's comment: the
 * comment itself is adjusted and its like state rebound, or else the matching reply row is
 * adjusted and redrawn.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.core.eventbus.CommentLikeChangeEvent
import com.telrenia.android.localnews.model.CommentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CommentLikeUpdateCoroutine
internal constructor(
    private val event: CommentLikeChangeEvent,
    private val activity: RepliesListActivity,
) {
    suspend fun invokeSuspend() {
        if (event.commentId == activity.commentId) {
            // A replyId of 0 targets the top comment rather than a reply.
            if (event.replyId == 0L) {
                // If activity.comment is null, nothing is changed or rebound.
                activity.comment?.apply {
                    if (event.isLike) {
                        // Each event moves likeCount by one, e.g. 5 becomes 6 on like or 4 on
                        // unlike.
                        likeCount++
                        like = 1
                    } else {
                        likeCount--
                        like = 0
                    }
                }?.also {
                    activity.bindLikeState(it)
                }
            } else {
                // The matching reply is changed in place on the main thread, where the rows are
                // bound.
                withContext(Dispatchers.Main) {
                    activity.adapter.commentList.firstOrNull {
                        it is CommentModel.CommentSecondary &&
                            it.comment.commentId == event.commentId &&
                            it.comment.id == event.replyId
                    }?.apply {
                        if (this is CommentModel.CommentSecondary) {
                            if (event.isLike) {
                                comment.likeCount++
                                comment.like = 1
                            } else {
                                comment.likeCount--
                                comment.like = 0
                            }
                        }
                    }?.also {
                        // The index is looked up again so only that row is redrawn; a negative
                        // index skips the notify.
                        activity.adapter.commentList.indexOf(it).takeIf { it >= 0 }?.apply {
                            activity.adapter.notifyItemChanged(this@apply)
                        }
                    }
                }
            }
        }
    }
}
