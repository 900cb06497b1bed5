package com.telrenia.android.localnews.network.rsp

class FollowMediaResp(val followCount: Int = 0)
