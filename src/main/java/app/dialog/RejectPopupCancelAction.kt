/*
 * A function object for the reject popup's cancel action. It logs a full-screen open click tagged
 * RejectPop_Cancel, then opens full-screen settings through the given dialog.
 */
package app.dialog

import app.news.util.Analytics

internal class RejectPopupCancelAction(
    private val rejectPopup: PermissionAcceptFsiDialog,
) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("OnlyFullScreen_Open_Click", "From", "RejectPop_Cancel")
        PermissionAcceptFsiDialog.openFullScreenSettings(rejectPopup)
    }
}
