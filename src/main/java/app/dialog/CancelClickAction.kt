/*
 * Logs an analytics event for the reject popup's cancel button, then opens the dialog's
 * full-screen settings.
 */
package app.dialog

import app.news.util.Analytics

class CancelClickAction(private val notificationPermissionDialog3: NotificationPermissionDialog3) :
    Function0<Unit> {

    override fun invoke() {
        Analytics.logEvent("AllFullScreen_Open_Click", "From", "RejectPop_Cancel")
        notificationPermissionDialog3.openFullScreenSettings()
    }
}
