/*
 * Sends the ban appeal text on the IO dispatcher. It then returns to the caller's context to close
 * the loading dialog and show a success or failure toast. On success it also finishes the appeal
 * dialog.
 */
package app.dialog

import api.UserApiHolder
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.dialog.BannedAppealDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubmitAppealJob(
    val dialog: BannedAppealDialog,
    val content: String
) {
    suspend fun run() {
        val apiResult = withContext(Dispatchers.IO) {
            UserApiHolder.request {
                val params = HashMap<String, String>()
                params["content"] = content
                appealBlackUser(params)
            }
        }
        val data = apiResult.data
        val error: Exception? = apiResult.error
        // The loading dialog is closed whatever the outcome, but only if it is still showing.
        if (dialog.loadingDialog().isDialogShowing()) {
            dialog.loadingDialog().dismiss()
        }
        try {
            // Success needs both no error and non-null data; any other mix shows only the failure
            // toast.
            if (error == null && data != null) {
                showToast(dialog.getString(R.string.App_UserBlocked_Appeal4))
                dialog.finish()
            } else {
                showToast(dialog.getString(R.string.App_Common_Action_Fail))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
