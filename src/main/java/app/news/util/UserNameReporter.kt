/*
 * Same flow as the type 2 report but sends type 3: loading is shown, reportUser runs on the IO
 * dispatcher, and the result picks a dialog or a toast.
 */
package app.news.util

import androidx.fragment.app.FragmentManager
import api.UserApiHolder
import com.telrenia.android.dailynews.R
import app.dialog.SingleButtonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.api.ApiService

class UserNameReporter(private val manager: FragmentManager, private val userId: Long) {
    suspend fun report() {
        BlockUserHelper.showLoading(manager)
        val success = withContext(Dispatchers.IO) {
            val resp = UserApiHolder.request {
                reportUser(
                    hashMapOf(
                        "type" to 3,
                        "user_id" to userId
                    )
                )
            }
            val data = resp.data
            // True only with no error, a non-null body and code 0; any other outcome leads to the
            // failure toast.
            resp.error == null && data != null && data.code == 0
        }
        // Called after withContext returns, so loading ends on the caller's context before the
        // dialog or toast appears.
        BlockUserHelper.hideLoading()
        if (success) {
            SingleButtonDialog(
                R.string.App_ReportUserPop_Title,
                R.string.App_ReportUserPop_Tips
            ).showInternal(manager)
        } else {
            showToastRes(R.string.App_Report_Submit_Fail)
        }
    }
}
