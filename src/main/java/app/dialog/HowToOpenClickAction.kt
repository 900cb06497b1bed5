package app.dialog

import app.news.util.Analytics

/** Click action of the "How to Open" popup's open button. */
class HowToOpenClickAction(
    val host: NotificationPermissionDialog,
) : () -> Unit {
    override fun invoke() {
        // Logs the click with its source before requesting permission.
        Analytics.logEventWithParam("OnlyNotification_Open_Click", "From", "HowToOpen_Pop")
        host.saveAcceptAndRequestPermission()
    }
}
