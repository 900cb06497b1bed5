package com.telrenia.android.localnews.core.eventbus

/** The location lookup ended: code 0 on success, else the failure code, with a message. */
class LocationEvent(val code: Int, val msg: String? = null)
