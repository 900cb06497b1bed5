/*
 * Acts as the reject popup's cancel handler: it logs an analytics event, then calls the owner's
 * requestNotificationPermission.
 */
package app.dialog

import app.news.util.Analytics

/**
 * Cancel action of the reject popup.
 */
class RejectCancelClick(private val owner: NotificationPermissionDialog3) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("AllNotification_Open_Click", "From", "RejectPop_Cancel")
        this.owner.requestNotificationPermission()
    }
}
