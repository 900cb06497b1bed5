/*
 * Reports the activity's media to the backend and tells the user the outcome. report first calls
 * showPrivacyDialogIfNeeded, then sends the request on the IO dispatcher. Back on the caller's
 * context, it dismisses the settings dialog if it is showing and then shows either a confirmation
 * dialog or a failure toast.
 */
package media.ui

import api.UserApiHolder
import app.api.ApiService
import app.dialog.SingleButtonDialog
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReportHeaderTask(private val activity: MediaHomeActivity) {

    suspend fun report() {
        activity.showPrivacyDialogIfNeeded()
        val success =
            withContext(Dispatchers.IO) {
                val rsp = UserApiHolder.request {
                    reportMedia(hashMapOf("type" to 2, "media_id" to activity.mediaId))
                }
                val error = rsp.error
                val data = rsp.data as? BaseResponse<*>
                // Success needs no request error, a BaseResponse body and code 0; any other
                // combination shows the failure toast.
                error == null && data != null && data.code == 0
            }
        if (activity.settingsStore.isShowing()) {
            activity.settingsStore.dismissAllowingStateLoss()
        }
        if(success){
            val infoDialog = SingleButtonDialog(
                R.string.App_ReportUserPop_Title,
                R.string.App_ReportUserPop_Tips
            )
            infoDialog.showInternal(activity.supportFragmentManager)
        }else{
            showToastRes(R.string.App_Report_Submit_Fail)
        }
    }

}
