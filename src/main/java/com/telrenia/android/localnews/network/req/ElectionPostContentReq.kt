package com.telrenia.android.localnews.network.req

class ElectionPostContentReq(val content: String = "")
