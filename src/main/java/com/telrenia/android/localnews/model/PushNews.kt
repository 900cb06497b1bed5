package com.telrenia.android.localnews.model

/** A news of a server paper push (morning, evening or listen), as the push data lists it. */
class PushNews(
    val newsId: String = "",
    val newsType: String = "",
    val group: Int = 0,
    val resId: Int = 0,
    val title: String = "",
    val imgUrl: String = "",
)
