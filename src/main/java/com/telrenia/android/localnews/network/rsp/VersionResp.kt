package com.telrenia.android.localnews.network.rsp

/** Whether a newer app version exists, and its notes. */
open class VersionResp(private val newVersion: Int = 0, val info: String = "") {
    fun hasNewVersion(): Boolean = newVersion == 1
}
