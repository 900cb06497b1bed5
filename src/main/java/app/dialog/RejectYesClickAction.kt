/*
 * Logs the reject-popup Yes click, then calls the owning dialog's notifyPermissionGranted.
 */
package app.dialog

import app.news.util.Analytics

class RejectYesClickAction(private val owner: NotificationPermissionDialog3) : () -> Unit {
    override fun invoke() {
        Analytics.logEventParams("RejectPop_YesClick", "From", "AllNotification")
        owner.notifyPermissionGranted()
    }
}
