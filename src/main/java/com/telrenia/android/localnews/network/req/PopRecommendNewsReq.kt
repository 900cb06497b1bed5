package com.telrenia.android.localnews.network.req

/** Asks for the pop-up recommendations of the for-you feed or of a detail page. */
class PopRecommendNewsReq(
    val page: Long = 0,
    val limit: Int = 0,
    val type: Int = 0,
    val list: List<Long>? = null,
    val objType: Int = 0,
)
