package com.telrenia.android.localnews.network.req

/** Asks for the reminders after the given sequence number. */
class NoticeReq(val seq: Long = 0, val type: Int = 0)
