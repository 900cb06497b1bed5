/*
 * Submits a report built from the fragment's showTime and the trimmed report text, then shows a
 * success or failure toast. submit suspends while UserApiHolder sends the request, and it switches
 * to Dispatchers.Main only to show the toast, so it can be called from a background dispatcher.
 */
package app.dialog

import api.UserApiHolder
import app.api.ApiService
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.CustomReportBinding

class SubmitReportCoroutine(
    private val fragment: CustomReportDialogFragment,
    private val binding: CustomReportBinding
) {
    suspend fun submit() {
        val map = hashMapOf<String, String>()
        map["news_id"] = fragment.showTime.toString()
        map["content"] = binding.content.text.trim().toString()
        val response =
            UserApiHolder.request { sendNewsFeedback(map) }
        val data = response.data
        // A transport error, a missing body and a nonzero code all show the same failure toast;
        // only code 0 counts as success.
        if (response.error != null || data == null) {
            withContext(Dispatchers.Main) {
                showToast(NewsApplication.BaseContext.getString(R.string.App_Report_Submit_Fail))
            }
        } else if (data.code != 0) {
                withContext(Dispatchers.Main) {
                showToast(NewsApplication.BaseContext.getString(R.string.App_Report_Submit_Fail))
            }
        } else {
            withContext(Dispatchers.Main) {
                showToast(NewsApplication.BaseContext.getString(R.string.App_Report_Submit_Success))
            }
        }
    }
}
