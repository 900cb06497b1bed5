package comment

import api.UserApiHolder
import app.bus.appEventBus
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.core.eventbus.CommentLikeChangeEvent
import com.telrenia.android.localnews.network.rsp.comment.Comment
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import kotlinx.coroutines.launch

/**
 * Likes or unlikes a comment or reply on the server (/api/interact/commentLike, replyLike); once
 * the server takes it, every list showing the comment hears of it through CommentLikeChangeEvent,
 * which moves the count by one.
 */
class CommentLikeController {

    fun like(position: Int, comment: Comment, like: Boolean) {
        val params = hashMapOf("newsId" to "${comment.newId}", "commentId" to "${comment.id}", "like" to if (like) "1" else "0")
        send(CommentLikeChangeEvent(comment.newId, comment.id, 0, like)) { likeComment(params) }
    }

    companion object {
        val instance by lazy { CommentLikeController() }

        fun toggleLike(reply: ReplyComment, like: Boolean, position: Int) {
            val params = hashMapOf("newsId" to "${reply.newId}", "commentId" to "${reply.commentId}",
                "replyId" to "${reply.id}", "like" to if (like) "1" else "0")
            send(CommentLikeChangeEvent(reply.newId, reply.commentId, reply.id, like)) { likeReply(params) }
        }

        private fun send(event: CommentLikeChangeEvent, call: suspend api.NewsApi.() -> Any?) {
            NewsCoroutines.ioScope.launch {
                if (UserApiHolder.request { call() }.error == null) {
                    appEventBus?.postSticky(false, CommentLikeChangeEvent::class.java.name, event)
                }
            }
        }
    }
}
