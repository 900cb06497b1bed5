/*
 * Adapts LikeView to a ReplyComment: the liked state and count are read from the assigned reply,
 * and a toggle asks CommentLikeController to set the opposite of the current isLike, passing
 * position along.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import app.ui.common.LikeView
import comment.CommentLikeController

class ReplyLikeView(ctx: Context, attrs: AttributeSet?) :
    LikeView(ctx, attrs) {
    var reply: ReplyComment? = null
    var position: Int = 0

    /**
     * Does nothing while reply is null, so the view must be bound to a reply before taps have any
     * effect.
     */
    override fun toggleLike() {
        reply?.apply {
            CommentLikeController.toggleLike(this, !isLike, position)
        }
    }

    override fun isLiked(): Boolean {
        return reply?.isLike ?: false
    }

    override fun getLikeCount(): Int {
        return reply?.likeCount ?: 0
    }
}
