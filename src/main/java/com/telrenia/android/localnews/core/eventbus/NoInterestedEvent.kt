package com.telrenia.android.localnews.core.eventbus

/** The user marked a news as not interesting; it leaves the lists. */
class NoInterestedEvent(val newsId: Long) {
    val objId: Long
        get() = newsId
}
