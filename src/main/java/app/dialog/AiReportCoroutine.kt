/*
 * Submits an AI feedback report for the dialog's newsId, tagged with the caller's type, and toasts
 * the result. The request runs through UserApiHolder.request in the caller's own context, and each
 * toast is switched onto Dispatchers.Main.
 */
package app.dialog

import api.UserApiHolder
import app.api.ApiService
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiSummaryReportDialog.aiReport(type: Int) {
    val params = HashMap<String, Any>()
    params["type"] = type
    params["news_id"] = newsId

    val response = UserApiHolder.request {
        sendAiFeedback(params)
    }
    val pub = response.data
    if (response.error != null || pub == null) {
        withContext(Dispatchers.Main) {
            showToast(NewsApplication.INSTANCE.getString(R.string.App_Report_Submit_Fail))
        }
    } else {
        // A delivered body still counts as failure unless its code is exactly 0; for example, code
        // 1 shows the failure toast.
        if (pub.code != 0) {
            withContext(Dispatchers.Main) {
                showToast(NewsApplication.INSTANCE.getString(R.string.App_Report_Submit_Fail))
            }
        } else {
            withContext(Dispatchers.Main) {
                showToast(NewsApplication.INSTANCE.getString(R.string.App_Report_Submit_Success))
            }
        }
    }
}
