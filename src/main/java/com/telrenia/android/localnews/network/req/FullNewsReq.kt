package com.telrenia.android.localnews.network.req

/** Asks for the full content of one news item. */
class FullNewsReq(val newsId: Long = 0)
