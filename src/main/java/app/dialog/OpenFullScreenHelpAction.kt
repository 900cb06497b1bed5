/*
 * Click callback that logs the full-screen open event with its source popup, then opens
 * full-screen settings through guideDialog.
 */
package app.dialog

import app.news.util.Analytics

class OpenFullScreenHelpAction(val guideDialog: NotificationPermissionDialog3) : () -> Unit {
    override fun invoke() {
        Analytics.logEventWithParam(
            "AllFullScreen_Open_Click",
            "From",
            "HowToOpen_Pop"
        )
        guideDialog.openFullScreenSettings()
    }
}
