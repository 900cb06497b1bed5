/*
 * Applies a block-user event to the replies screen: if the blocked user wrote the activity's own
 * comment, the screen closes; otherwise that user's replies are dropped from the adapter.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.model.CommentModel

class BlockUserHandler(
    private val activity: RepliesListActivity,
    private val event: BlockUserEvent
) {

    fun handle() {
        val comment = activity.comment
        if (comment != null && comment.userId == event.userId) {
            activity.finish()
            return
        }
        val commentList = activity.adapter.commentList.toMutableList()
        // Only CommentSecondary entries are matched, so entries of other types stay even when they
        // share the user id.
        commentList.removeIf(BlockedCommentFilter(event))
        activity.adapter.setComments(commentList)
    }

    private class BlockedCommentFilter(private val event: BlockUserEvent) :
        (CommentModel) -> Boolean {

        override fun invoke(commentModel: CommentModel): Boolean {
            return commentModel is CommentModel.CommentSecondary &&
                    commentModel.comment.userId == event.userId
        }
    }
}
