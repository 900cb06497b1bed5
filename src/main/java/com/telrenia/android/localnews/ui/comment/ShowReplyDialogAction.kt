/*
 * Opens a ReportCommentDialog for one reply, keyed by the fragment's objType and newsId and the
 * reply's commentId and id.
 */
package com.telrenia.android.localnews.ui.comment

import app.dialog.ReportCommentDialog
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment

internal class ShowReplyDialogAction internal constructor(
    private val fragment: CommentListFragment,
    private val reply: ReplyComment,
) : () -> Unit {
    override fun invoke() {
        ReportCommentDialog(fragment.objType, fragment.newsId, reply.commentId, reply.id).showInternal(fragment.childFragmentManager)
    }
}
