/*
 * Callback that logs the how-to-open popup's open click, then opens full-screen settings through
 * the owning dialog.
 */
package app.dialog

import app.news.util.Analytics

class HowToOpenClickHandler(
    private val owner: PermissionAcceptFsiDialog
) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(
            "OnlyFullScreen_Open_Click",
            "From",
            "HowToOpen_Pop"
        )
        PermissionAcceptFsiDialog.openFullScreenSettings(owner)
    }
}
