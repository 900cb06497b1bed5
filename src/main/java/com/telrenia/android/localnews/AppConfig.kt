package com.telrenia.android.localnews

import com.tencent.mmkv.MMKV

/** App-wide state the screens share. */
object AppConfig {
    /** Set while a lock-screen push page is up. */
    @JvmStatic
    var isLockActivityShowing: Boolean = false

    /** A news the retain push page opens instead of the one its intent names. */
    @JvmStatic
    var pendingNewsId: Long? = null

    /** The ad-free offer opens with the app until it has been shown once (AdBlockDialog sets the flag). */
    @JvmStatic
    fun isOpenAppDialogEnabled(): Boolean = try {
        !MMKV.defaultMMKV().decodeBool("mmkv_key_ad_block_guide_show", false)
    } catch (e: Exception) {
        false
    }
}
