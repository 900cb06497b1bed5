package com.telrenia.android.localnews.model

/** The content of an election discussion: who wrote it, its text and the city it is about. */
open class ElectionPostContent(
    val newsId: Long = 0,
    val userId: Long = 0,
    val author: String = "",
    val content: String = "",
    val area3: String = "",
    val cityId: String = "",
    /** The writer's avatar picture. */
    val headUrl: String = "",
)
