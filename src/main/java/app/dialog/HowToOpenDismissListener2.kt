/*
 * A Dismissible whose dismiss only logs the how-to-open close-click analytics event.
 */
package app.dialog

import app.news.util.Analytics
import app.ui.base.Dismissible

class HowToOpenDismissListener2 : Dismissible {
    override fun dismiss() {
        Analytics.logEvent("AllNotification_HowToOpen_Close_Click")
    }
}
