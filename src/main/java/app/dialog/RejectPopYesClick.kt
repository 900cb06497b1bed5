/*
 * Callback that logs the RejectPop_YesClick event, then calls notifyPermissionGranted on its
 * owning dialog.
 */
package app.dialog

import app.news.util.Analytics

class RejectPopYesClick(private val owner: NotificationPermissionDialog3) : () -> Unit {
    override fun invoke() {
        Analytics.trackEvent("RejectPop_YesClick", "From", "AllFullScreen")
        val dialog = this.owner
        dialog.notifyPermissionGranted()
    }
}
