package com.telrenia.android.localnews.network.req

/** Names a news item (or post) by id and object type. */
class CommonNewsIdReq(val newsId: Long = 0, val objType: Int = 0)
