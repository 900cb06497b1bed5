package com.telrenia.android.localnews.network.req

/** A user post: its text, the addresses of its uploaded images, its subjects and the city it is about. */
class UgcPostContentReq(
    val content: String = "",
    val imgList: List<String> = emptyList(),
    val subjectIds: List<Long> = emptyList(),
    val serviceCityId: String = "",
    val cityName: String = "",
)
