package com.telrenia.android.localnews.core.eventbus

/** The user's reactions were refreshed; lastDataTime is the newest one's time. */
class OnUserReactionAutoRefresh(val lastDataTime: Long)
