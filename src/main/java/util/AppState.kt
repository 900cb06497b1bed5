package util

import app.news.util.Analytics

/** Process-wide state of the app's session. */
object AppState {
    /** Whether the first interaction of the install was recorded ("first_interact_booted"). */
    var firstInteractBooted = false

    /** The session object kept while the app is in the foreground; cleared when it leaves. */
    var cachedSession: Any? = null

    /** Reports the push (notification) state when the app goes to the background. */
    fun reportPushPendingState() = Analytics.reportPushEnabled()
}
