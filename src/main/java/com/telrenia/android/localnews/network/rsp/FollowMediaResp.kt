package com.telrenia.android.localnews.network.rsp

/** The reply to a follow or unfollow: how many media the user follows now. */
class FollowMediaResp(private val followCount: Int = 0) {
    fun getFollowCount(): Int = followCount
}
