/*
 * Registers the dialog as the activity's guide dialog, waits 500 ms, shows the splash ad, then
 * dismisses the dialog and clears that reference.
 */
package app.splash

import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import app.ui.base.BaseBottomDialogFragment
import kotlinx.coroutines.delay

class AdDelayDismissTask(private val activity: BaseSplashActivity, private val dialog: BaseBottomDialogFragment<*>) {
    suspend operator fun invoke() {
        activity.guideDialog = dialog
        delay(500)
        activity.showSplashAd()
        dialog.dismiss()
        activity.guideDialog = null
    }
}
