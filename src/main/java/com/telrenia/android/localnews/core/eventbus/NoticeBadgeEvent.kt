package com.telrenia.android.localnews.core.eventbus

/** The number of unread notices. */
class NoticeBadgeEvent(val num: Int)
