package com.telrenia.android.localnews.model

import android.content.Context
import app.news.util.formatRelativeTime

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
    val createTime: Long = 0,
) {
    /** When it was posted, as the lists show it. */
    fun getPublish(context: Context): String = formatRelativeTime(context, createTime)
}
