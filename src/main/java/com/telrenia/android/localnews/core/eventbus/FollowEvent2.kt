package com.telrenia.android.localnews.core.eventbus

/** The followed media changed, without saying which. */
class FollowEvent2
