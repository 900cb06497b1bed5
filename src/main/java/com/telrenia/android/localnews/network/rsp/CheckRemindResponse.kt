package com.telrenia.android.localnews.network.rsp

/** Unread notices: how many, and the sequence to send with the next check. */
class CheckRemindResponse(val count: Int = 0, val seq: Long = 0)
