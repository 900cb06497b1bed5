/*
 * Logs an analytics open-click event tagged with its source, then has the dialog request
 * notification permission.
 */
package app.dialog

import app.news.util.Analytics

class HowToOpenAction
constructor(dialog: NotificationPermissionDialog3) : () -> Unit {

    override operator fun invoke() {
        Analytics.logEvent("AllNotification_Open_Click", "From", "HowToOpen_Pop")
        dialog.requestNotificationPermission()
    }

    private val dialog = dialog
}
