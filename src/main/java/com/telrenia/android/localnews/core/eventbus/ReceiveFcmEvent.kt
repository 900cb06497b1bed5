package com.telrenia.android.localnews.core.eventbus

/** A push message arrived, with its data. */
class ReceiveFcmEvent(val data: Map<String, String>)
