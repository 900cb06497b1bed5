/*
 * Logs a close-click analytics event when the full-screen view is dismissed.
 */
package app.dialog

import app.news.util.Analytics
import app.ui.base.Dismissible

class FullScreenDismissListener : Dismissible {
    override fun dismiss() {
        Analytics.logEvent("AllFullScreen_HowToOpen_Close_Click")
    }
}
