package com.telrenia.android.localnews

/** App-wide state of the push pages. */
object AppConfig {
    /** Set once a lock-screen card (history today, election) is on screen. */
    @JvmField
    var isLockActivityShowing = false

    /** The news the retain card shows ahead of its intent's; the one AppLifecycleCallbacks keeps. */
    var pendingNewsId: Long?
        get() = AppLifecycleCallbacks.pendingNewsId
        set(value) {
            AppLifecycleCallbacks.pendingNewsId = value
        }
}
