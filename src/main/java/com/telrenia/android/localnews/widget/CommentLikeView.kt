/*
 * Binds the shared like view to one comment, so the liked state and count are read from that
 * comment and default to false and 0 while none is set.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import app.ui.common.LikeView
import com.telrenia.android.localnews.network.rsp.comment.Comment
import comment.CommentLikeController

class CommentLikeView : LikeView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var comment: Comment? = null
    var position = 0

    /**
     * Asks the controller to set the opposite of isLike for this comment and position. With no
     * comment bound, it does nothing.
     */
    override fun toggleLike() {
        comment?.let { comment: Comment ->
            CommentLikeController
                .instance
                .like(
                    position = position,
                    comment = comment,
                    like = !comment.isLike
                )
        }
    }

    override fun isLiked() = comment?.isLike ?: false

    override fun getLikeCount() = comment?.likeCount ?: 0
}
