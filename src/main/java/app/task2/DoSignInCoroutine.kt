/*
 * Completes the daily sign-in from the task screen. It shows the sign-in popup, sends
 * completeSignIn on the IO dispatcher, and dismisses the popup before checking the reply. On
 * failure it only shows a toast. On success it redraws the given day cell, writes the new status
 * into the cached sign-in config, refreshes points, logs the event and shows a toast.
 */
package app.task2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.task.TaskActivity
import api.UserApiHolder
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import app.news.util.showToast
import app.news.util.showToastRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TaskActivity.doSignIn(pos: Int, clItem: ConstraintLayout, tvTitle: TextView, ivCoin: ImageView, vBg: View, tvIntegral: TextView, ivComplete: ImageView, data: Int) {
    setSignInPopup()
    val rsp = withContext(Dispatchers.IO) {
        UserApiHolder.request {
            completeSignIn()
        }
    }
    // The popup is dismissed before the result check, so it also closes on the failure path.
    dismissSignInPopup()
    val content = rsp.data
    // An error and a missing body both count as failure, and the day cell is left unchanged.
    if (rsp.error != null || content == null) {
        showToast(getString(R.string.App_Common_Action_Fail))
        return
    }
    bindSignInDay(pos, clItem, tvTitle, ivCoin, vBg, tvIntegral, ivComplete, data, today = true, grey = true)
    val cfg = content.data
    val signStatus = cfg?.userStatus
    withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        // The cached sign-in card takes the new status, so the next read shows today done.
        val config = getSignInConfigData()
        config.userStatus = signStatus
        PushPrefStore.putObject("mmkv_key_cache_user_task_sign_in_config", config)
    }
    val points = cfg?.userPoints
    updateUserPoint(points)
    userPointUI(points)
    Analytics.tracker.logEvent("Sum_CompletedTask", "Task", "CheckIn")
    showToastRes(R.string.App_Tasks45)
}
