/*
 * Logs a RejectPop_Cancel open event, then records acceptance and runs onAccept through
 * PermissionDialog.acceptPermission.
 */
package app.dialog

import app.news.util.Analytics

class RejectCancelAction(private val context: PermissionDialog) : () -> Unit {
    override fun invoke() {
        Analytics.instance.logEventParam(
            "AutoPop_Open_Show",
            "From",
            "RejectPop_Cancel"
        )
        PermissionDialog.acceptPermission(context)
    }
}
