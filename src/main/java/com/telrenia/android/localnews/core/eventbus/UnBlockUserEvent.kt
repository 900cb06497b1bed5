package com.telrenia.android.localnews.core.eventbus

/** The user unblocked another user. */
class UnBlockUserEvent(val userId: Long)
