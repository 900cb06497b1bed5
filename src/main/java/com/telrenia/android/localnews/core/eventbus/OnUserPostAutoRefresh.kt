package com.telrenia.android.localnews.core.eventbus

/** The user's posts were refreshed; lastDataTime is the newest one's time. */
class OnUserPostAutoRefresh(val lastDataTime: Long)
