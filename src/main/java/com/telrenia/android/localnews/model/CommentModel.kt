package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.network.rsp.comment.Comment
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment

/** The rows of a comment list: comments, their replies and the "no more" hint. */
sealed class CommentModel {
    data class CommentMain(val comment: Comment) : CommentModel()

    data class CommentSecondary(val comment: ReplyComment) : CommentModel()

    data class CommentNoMoreHint(val hint: String) : CommentModel()
}
