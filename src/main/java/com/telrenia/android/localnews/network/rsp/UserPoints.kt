package com.telrenia.android.localnews.network.rsp

/**
 * The user's points balance; updateTime (millis) tells the newer of two records apart, and -1
 * marks a balance that failed to load.
 */
class UserPoints(
    var points: Long = 0,
    val updateTime: Long = 0,
)
