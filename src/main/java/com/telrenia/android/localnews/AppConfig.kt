package com.telrenia.android.localnews

import app.ad.AdHelper
import app.dialog.AdBlockDialog
import app.news.util.DateUtils
import com.tencent.mmkv.MMKV

/** App-wide state the screens share. */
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

    /**
     * The ad-free offer opens with the app as BaseBindingActivity's guide does: not on the day of the
     * first open, not while ads are blocked, and once (AdBlockDialog sets the flag).
     */
    @JvmStatic
    fun isOpenAppDialogEnabled(): Boolean = try {
        !DateUtils.isToday(MMKV.defaultMMKV().decodeLong("first_open_app_time")) &&
            !AdHelper.isAdBlocked() && !AdBlockDialog.isAdBlockGuideShown()
    } catch (e: Exception) {
        false
    }
}
