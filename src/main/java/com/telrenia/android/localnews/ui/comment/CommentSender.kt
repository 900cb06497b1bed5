package com.telrenia.android.localnews.ui.comment

import api.UserApiHolder
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment

/**
 * Sends what was written on the input screen: a comment on the news (commentId -1, to
 * /api/interact/comment) or a reply to a comment or reply (/api/interact/reply). Returns the event
 * that tells the lists of the server's comment or reply; throws when the server refuses it.
 */
object CommentSender {

    suspend fun send(objType: Int, written: ReplyComment, anonymous: Boolean): Any {
        val params = hashMapOf(
            "objType" to "$objType", "newsId" to "${written.newId}", "content" to written.content,
            "showLocation" to "${written.isShowLocation}", "location" to written.location,
            "anonymous" to if (anonymous) "1" else "0",
        )
        if (written.commentId == -1L) {
            val result = UserApiHolder.request { addComment(params) }
            val comment = result.data?.data?.comment ?: throw result.error ?: IllegalStateException("no comment")
            return AddCommentEvent(comment, objType)
        }
        params["commentId"] = "${written.commentId}"
        params["replyId"] = "${written.replyId}"
        params["referUserId"] = "${written.referUserId}"
        val result = UserApiHolder.request { replyComment(params) }
        val reply = result.data?.data?.reply ?: throw result.error ?: IllegalStateException("no reply")
        return AddReplyEvent(reply)
    }
}
