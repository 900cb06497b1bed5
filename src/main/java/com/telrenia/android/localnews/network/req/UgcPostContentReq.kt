package com.telrenia.android.localnews.network.req

class UgcPostContentReq(val content: String = "")
