package home

import api.UserApiHolder
import app.home.NoticeViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Turns a notice's reminders on (isOpen) or off on the server: for a notice on the user's own post
 * (types 4 and 5) those of the post (/api/interact/setContentRemind), else those of the comment or
 * reply (/api/interact/setCommentRemind). Once done, settingsLiveData tells the notice screen
 * (isOpen, commentId, replyId), which switches the listed notices.
 */
class HideCommentStateMachine(
    private val viewModel: NoticeViewModel,
    private val commentId: Long,
    private val replyId: Long,
    private val type: Int,
    private val objType: Int,
    private val newsId: Long,
    private val isOpen: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val status = if (isOpen) "1" else "0"
        val result = if (type == 4 || type == 5) {
            UserApiHolder.request { setContentRemind(hashMapOf("newsId" to "$newsId", "objType" to "$objType", "status" to status)) }
        } else {
            UserApiHolder.request { setCommentRemind(hashMapOf("commentId" to "$commentId", "replyId" to "$replyId", "status" to status)) }
        }
        if (result.error == null) viewModel.settingsLiveData.postValue(Triple(isOpen, commentId, replyId))
    }
}
