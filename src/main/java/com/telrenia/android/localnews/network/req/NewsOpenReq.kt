package com.telrenia.android.localnews.network.req

/** Tells the backend a news item was opened, with what it is and where from. */
class NewsOpenReq(
    val newsId: Long = 0,
    val objType: Int = 0,
    val newsFormat: Int = 0,
    val categoryId: Int = 0,
    val tags: String = "",
    val openFrom: Int = 0,
)
