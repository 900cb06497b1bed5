/*
 * Redeems a points-goods item for the task screen. It shows the sign-in popup, calls
 * exchangePointsGoods on the IO dispatcher, then resumes in the caller's context. On success it
 * updates the stored and displayed user points and shows a success toast; otherwise it logs a
 * Redeem_Failed event and shows a failure toast.
 */
package app.task2

import api.UserApiHolder
import app.news.util.Analytics
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.TaskPointsGoodsListRsp
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.common.android.coroutinehttp.lib.ApiException
import app.task2.updateUserPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun doRedeem(
    activity: TaskActivity,
    data: TaskPointsGoodsListRsp,
) {
    activity.setSignInPopup()
    val result = withContext(Dispatchers.IO) {
        // A missing itemId is sent as item_id 0.
        UserApiHolder.request { exchangePointsGoods(hashMapOf("item_id" to (data.itemId ?: 0))) }
    }
    val exception = result.error
    val response = result.data
    if (exception == null && response != null) {
        Analytics.logEvent("Redeem_Successful", "day_type", "${data.dayType ?: 0}")
        updateUserPoint(response.data?.userPoints)
        activity.userPointUI(response.data?.userPoints)
        showToast(activity.getString(R.string.App_Tasks41))
        activity.dismissSignInPopup()
    } else {
        // Only an ApiException supplies a code, logged as -1 when null; any other error, or a null
        // response with no error, is logged as no_net.
        if (exception is ApiException) {
            Analytics.logEventParams(
                "Redeem_Failed",
                "day_type", "${data.dayType ?: 0}",
                "Code", "${exception.code ?: -1}"
            )
        } else {
            Analytics.logEventParams(
                "Redeem_Failed",
                "day_type", "${data.dayType ?: 0}",
                "Code", "no_net"
            )
        }
        activity.dismissSignInPopup()
        showToast(activity.getString(R.string.App_Common_Action_Fail))
    }
}
