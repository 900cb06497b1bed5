/*
 * Waits three seconds on the caller's dispatcher, then on the main thread asks Play's
 * AppUpdateManager to start the update flow from the helper's activity. The outcome comes back to
 * that activity as an activity result under helper.installRequestCode.
 */
package app.news.util

import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class InAppUpdateTask(
    private val manager: AppUpdateManager,
    private val appUpdateInfo: AppUpdateInfo,
    private val helper: CheckUpdateAppHelper,
    private val updateType: Int
) {
    suspend fun invokeSuspend() {
        Thread.currentThread().name
        delay(3000L)
        // startUpdateFlowForResult launches UI from the activity, so it is called on the main
        // thread.
        withContext(Dispatchers.Main) {
            InAppUpdateFlowStarter(manager, appUpdateInfo, helper, updateType).invokeSuspend()
        }
    }

    private class InAppUpdateFlowStarter(
        private val manager: AppUpdateManager,
        private val appUpdateInfo: AppUpdateInfo,
        private val helper: CheckUpdateAppHelper,
        private val updateType: Int
    ) {
        fun invokeSuspend() {
            try {
                manager.startUpdateFlowForResult(
                    appUpdateInfo,
                    helper.activity,
                    AppUpdateOptions.newBuilder(updateType).setAllowAssetPackDeletion(true).build(),
                    helper.installRequestCode
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }
}
