package com.telrenia.android.localnews.core.eventbus

/** The user blocked another user; that user's posts and comments leave the lists. */
class BlockUserEvent(val userId: Long) {
    val objUid: Long
        get() = userId
}
