package com.telrenia.android.localnews.network.req

class LoginReq(val type: Int = 0, val token: String = "")
