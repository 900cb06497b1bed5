/*
 * On dismissal, only logs an analytics event for the how-to-open close click.
 */
package app.dialog

import app.news.util.Analytics
import app.ui.base.Dismissible

class HowToOpenDismissListener : Dismissible {

    override fun dismiss() {
        Analytics.logEvent("OnlyNotification_HowToOpen_Close_Click")
    }

}
