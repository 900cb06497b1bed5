package com.telrenia.android.localnews.network.req

/** Asks for the share link of a news item; objType here counts from 1. */
class GetShareUrlReq(val objType: Int = 0, val newsId: Long = 0, val type: String = "")
