package com.telrenia.android.localnews.core.eventbus

/** The user unblocked a media. */
class UnBlockMediaEvent(val mediaId: Int)
