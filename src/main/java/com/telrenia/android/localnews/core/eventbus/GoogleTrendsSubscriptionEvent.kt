package com.telrenia.android.localnews.core.eventbus

/** The trends subscription changed. */
class GoogleTrendsSubscriptionEvent
