package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.core.eventbus.CommentLikeChangeEvent
import com.telrenia.android.localnews.model.CommentModel

/**
 * A like or unlike of a comment (replyId 0) or reply of the list: its count moves by one and its
 * row is drawn again.
 */
class LikeChangeHandler(private val event: CommentLikeChangeEvent, private val fragment: CommentListFragment) {
    fun handle() {
        val step = if (event.isLike) 1 else -1
        val likeValue = if (event.isLike) 1 else 0
        fragment.adapter.items.forEachIndexed { index, row ->
            val changed = when {
                event.replyId == 0L && row is CommentModel.CommentMain && row.comment.id == event.commentId ->
                    row.comment.run { likeCount += step; like = likeValue; true }
                row is CommentModel.CommentSecondary && row.comment.commentId == event.commentId && row.comment.id == event.replyId ->
                    row.comment.run { likeCount += step; like = likeValue; true }
                else -> false
            }
            if (changed) fragment.adapter.notifyItemChanged(index)
        }
    }
}
