package app.home

import api.UserApiHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes a notice on the server (/api/interact/deleteRemind) and reports it to the notice screen
 * through noticeStatus: the notice's id, and whether the deletion went through.
 */
class DeleteRemindTask(private val viewModel: NoticeViewModel, private val noticeId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = UserApiHolder.request { deleteRemind(hashMapOf("id" to "$noticeId")) }
        viewModel.noticeStatus.postValue(noticeId to (result.error == null))
    }
}
