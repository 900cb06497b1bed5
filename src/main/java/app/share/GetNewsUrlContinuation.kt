/*
 * Suspending flow that shows the share sheet on the main thread and fetches a share URL for the
 * given url on IO. It then dismisses the sheet and passes a non-empty result to onSuccess, or
 * takes the failure path.
 */
package app.share

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import com.telrenia.android.localnews.ui.share.requestShareUrl
import app.news.util.showToastRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetNewsUrlContinuation(
    private val activity: ShareAppActivity,
    private val url: String,
    private val onFailure: (() -> Unit)?,
    private val onSuccess: (String) -> Unit
) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            activity.showShareSheet()
        }
        // requestShareUrl runs on IO, and an empty result counts as failure.
        val shareUrl: String = withContext(Dispatchers.IO) { requestShareUrl(activity, url) }
        withContext(Dispatchers.Main) {
            ShareAppActivity.dismissShareSheet(activity)
            if (shareUrl.isEmpty()) {
                // The network-error toast shows only when onFailure is null, because a present
                // callback returns Unit, which is non-null for the elvis.
                onFailure?.invoke() ?: showToastRes(R.string.App_NetWorkError)
            } else {
                onSuccess.invoke(shareUrl)
            }
        }
    }
}
