package com.telrenia.android.localnews.network.rsp

/** Whether a newer app version exists, and what it is. */
open class VersionResp(private val newVersion: Int = 0, val info: UpdateVersion? = null) {
    fun hasNewVersion(): Boolean = newVersion == 1
}
