/*
 * Reports the user, then tells the outcome. The block dialog is offered first, and the report is
 * sent on the IO dispatcher. Any showing view-model dialog is dismissed. Then either a
 * confirmation dialog or a failure toast appears.
 */
package userhome

import api.UserApiHolder
import app.api.ApiService
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.user.UserHomePageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.dialog.SingleButtonDialog

suspend fun reportHeader(activity: UserHomePageActivity) {
    activity.showBlockDialogIfNeeded()
    val success = withContext(Dispatchers.IO) {
        val service = UserApiHolder.request {
            reportUser(hashMapOf("type" to 2, "user_id" to activity.userId))
        }
        val r = service.data
        // Success needs no error, a non-null body, and a response code of 0.
        service.error == null && r != null && r.code == 0
    }
    // Dismissal happens whether or not the report succeeded.
    if (activity.viewModel.isDialogShowing()) {
        activity.viewModel.dismissDialog()
    }
    if (success) {
        SingleButtonDialog(
            R.string.App_ReportUserPop_Title, R.string.App_ReportUserPop_Tips
        ).showInternal(
            activity.supportFragmentManager
        )
    } else {
        showToastRes(R.string.App_Report_Submit_Fail)
    }
}
