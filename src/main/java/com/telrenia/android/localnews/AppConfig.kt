package com.telrenia.android.localnews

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

    /** The ad-free offer opens with the app until it has been shown once (AdBlockDialog sets the flag). */
    @JvmStatic
    fun isOpenAppDialogEnabled(): Boolean = try {
        !MMKV.defaultMMKV().decodeBool("mmkv_key_ad_block_guide_show", false)
    } catch (e: Exception) {
        false
    }
}
