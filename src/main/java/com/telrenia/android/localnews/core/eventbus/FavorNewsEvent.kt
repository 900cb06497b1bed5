package com.telrenia.android.localnews.core.eventbus

/** A news was added to or removed from the collection; from tells where. */
class FavorNewsEvent(val from: Int)
