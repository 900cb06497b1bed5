package com.telrenia.android.localnews.core.eventbus

/** New local news arrived; index is the tab they belong to. */
class NewLocalNewsEvent(val index: Int)
