/*
 * Sends the review text to the server through sendFeedback. On failure it only shows a failure
 * toast and leaves the dialog open. On success it turns off the reminder, starts the dialog's
 * dismiss flow and shows a success toast.
 */
package app.dialog

import api.UserApiHolder
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.dailynews.R
import app.news.util.showToast
import com.telrenia.android.dailynews.databinding.RateDialogBinding

suspend fun submitRating(dialog: RateDialog, binding: RateDialogBinding) {
    val (rsp, error) = UserApiHolder.request {
        val map = HashMap<String, String>()
        // The text is trimmed, so leading and trailing whitespace are not sent.
        map["content"] = binding.reviewContent.text.toString().trim()
        sendFeedback(map)
    }
    // Any exception from the steps after the request is printed, not thrown.
    try {
        if (error != null || rsp == null) {
            showToast(dialog.getString(R.string.App_Common_Action_Fail))
            return
        }
        dialog.reminderEnabled = false
        dialog.launchDismissFlow()

        showToast(dialog.getString(R.string.App_Ratting_Success))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
