package com.telrenia.android.localnews.core.eventbus

/** A media was followed or unfollowed; from tells where. */
class FollowEvent(val mediaId: Int, val isFollow: Boolean, val from: Int = 0)
