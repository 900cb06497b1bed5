package com.telrenia.android.localnews.adapter.holder

/** Reported to Crashlytics when a page of the For You header's pager fails to bind. */
class ForYouViewPager2Exception(message: String?) : RuntimeException(message)
