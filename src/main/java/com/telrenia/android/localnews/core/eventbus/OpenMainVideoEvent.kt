package com.telrenia.android.localnews.core.eventbus

/** Opens the video tab at this news. */
class OpenMainVideoEvent(val newsId: Long)
