package com.telrenia.android.localnews.core.eventbus

/** Keywords were followed or unfollowed. */
class FollowTagEvent(val strList: List<String>, val isFollow: Boolean)
