package com.telrenia.android.localnews.core.eventbus

/** The user blocked a media; its news leave the lists. */
class BlockMediaEvent(val mediaId: Int)
