package com.telrenia.android.localnews.network.req

/** Asks for a page of the for-you feed. */
class ForyouNewsReq(val area: String? = null, val page: Int = 0, val keyword: String? = null)
