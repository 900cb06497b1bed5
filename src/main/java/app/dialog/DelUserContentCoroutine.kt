/*
 * Deletes the comment behind a CommentOptionsDialog. It shows progress through viewModel, sends
 * the delete on Dispatchers.IO, then hides progress and toasts the outcome. On success it posts a
 * sticky DelUserContentEvent with the id and objType on appEventBus, then closes the dialog.
 */
package app.dialog

import api.UserApiHolder
import app.bus.appEventBus
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.DelUserContentEvent
import com.telrenia.android.localnews.model.ObjTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CommentOptionsDialog.delUserContent() {
    viewModel.showInternal(parentFragmentManager)

    val response = withContext(Dispatchers.IO) {
        UserApiHolder.request {
            val params = hashMapOf(
                "news_id" to commentId.toString()
            )
            // Post objects use the UGC delete endpoint; every other objType uses the election
            // endpoint.
            if (objType == ObjTypeEnum.Post.type) {
                deleteUgcContent(params)
            } else {
                deleteElectionContent(params)
            }
        }
    }
    val rsp = response.data
    val err = response.error
    // Progress is dismissed before branching, so it closes on both success and failure.
    viewModel.dismissDialog()

    if (err != null || rsp == null) {
        showToastRes(R.string.App_Common_Action_Fail)
    } else {
        if (rsp.code == 0 && rsp.data != null) {
            showToastRes(R.string.App_Common_Action_Success)
            val event = DelUserContentEvent(
                commentId,
                objType
            )
            appEventBus
                ?.postSticky(false, DelUserContentEvent::class.java.getName(), event)
            dismissDialog()
        } else {
            showToastRes(R.string.App_Common_Action_Fail)
        }
    }
}
