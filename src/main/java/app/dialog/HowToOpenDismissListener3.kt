/*
 * Dismiss callback that only logs an analytics close-click event, nothing more.
 */
package app.dialog

import app.news.util.Analytics
import app.ui.base.Dismissible

class HowToOpenDismissListener3 : Dismissible {

    override fun dismiss() {
        Analytics.logEvent("OnlyFullScreen_HowToOpen_Close_Click")
    }
}
