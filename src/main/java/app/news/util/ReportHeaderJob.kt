/*
 * Reports the author or media behind a news item and tells the user how it went. run shows a
 * loading indicator and sends the report on the IO dispatcher. It then hides the indicator and
 * shows a confirmation dialog on success or a toast on failure. The dialog and toast steps run in
 * the caller's context, not inside withContext, so run must be called where the FragmentManager
 * may be used.
 */
package app.news.util

import androidx.fragment.app.FragmentManager
import api.UserApiHolder
import app.dialog.SingleButtonDialog
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReportHeaderJob(private val fragmentManager: FragmentManager, private val news: News) {
    suspend fun run() {
        BlockUserHelper.showLoading(fragmentManager)
        val isSuccess = withContext(Dispatchers.IO) {
            val result = UserApiHolder.request {
                // Posts and discussions are reported by user_id; any other object type is reported
                // by media_id, all with type 2.
                when (news.objType) {
                    ObjTypeEnum.Post.type -> {
                        // let runs even when the content or its userId is null, so the elvis sends
                        // user_id 0 instead of skipping the request.
                        val dataResponse = news.realPostContent?.userId.let {
                            reportUser(
                                hashMapOf(
                                    "type" to 2,
                                    "user_id" to (it ?: 0L),
                                )
                            )
                        }
                        dataResponse
                    }

                    ObjTypeEnum.Discuss.type -> {
                        val dataResponse =
                            news.realElectionContent?.userId.let {
                                reportUser(
                                    hashMapOf(
                                        "type" to 2,
                                        "user_id" to (it ?: 0L),
                                    )
                                )
                            }
                        dataResponse
                    }

                    else -> reportMedia(
                        hashMapOf(
                            "type" to 2,
                            "media_id" to news.mediaId,
                        )
                    )

                }
            }
            // Success needs no transport error and response code 0; for example, a delivered reply
            // with code 1 still leads to the failure toast.
            result.error == null && result.data?.code == 0
        }
        // The indicator is hidden on both the success and the failure path.
        BlockUserHelper.hideLoading()
        if (isSuccess) {
            SingleButtonDialog(
                R.string.App_ReportUserPop_Title, R.string.App_ReportUserPop_Tips
            ).showInternal(fragmentManager)
        } else {
            showToastRes(R.string.App_Report_Submit_Fail)
        }
    }
}
