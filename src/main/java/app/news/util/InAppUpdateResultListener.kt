/*
 * Handles the Play in-app update availability result while the activity still exists. It sets
 * cancelCheckUpdate, then starts the update flow after a delay, shows the install prompt for an
 * update already in progress, or tells the helper the check finished.
 */
package app.news.util

import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InAppUpdateResultListener(
    private val helper: CheckUpdateAppHelper,
    private val cancelCheckUpdate: Ref.BooleanRef,
    private val manager: AppUpdateManager,
    private val updateType: Int
) : (AppUpdateInfo) -> Unit {
    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        if (!helper.activity.isDestroyed) {
            // The flag is set before branching, so any other holder of this Ref sees that a result
            // arrived, whatever the outcome.
            cancelCheckUpdate.element = true
            when (appUpdateInfo.updateAvailability()) {
                UpdateAvailability.UPDATE_AVAILABLE -> {
                    // The coroutine belongs to the activity's lifecycle, so it is cancelled if the
                    // activity is destroyed during the task's delay.
                    helper.activity.lifecycleScope.launch(Dispatchers.IO) {
                        InAppUpdateTask(
                            manager, appUpdateInfo, helper, updateType
                        ).invokeSuspend()
                    }
                }
                UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> helper.showInstallPushDialog()
                UpdateAvailability.UPDATE_NOT_AVAILABLE -> helper.notifyFinished()
                else -> {
                    helper.notifyFinished()
                }
            }
        }
    }
}
