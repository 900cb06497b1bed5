package com.telrenia.android.localnews.model

import android.content.Context
import app.news.util.formatRelativeTime
import com.telrenia.android.localnews.network.rsp.SubjectResp

/** The content of a user post: who wrote it, its text, its images and the city it is about. */
open class PostContent(
    val newsId: Long = 0,
    val userId: Long = 0,
    val author: String = "",
    val content: String = "",
    val imgList: List<PostImage> = emptyList(),
    val area3: String = "",
    val cityId: String = "",
    val createTime: Long = 0,
    /** The writer's avatar picture. */
    val headUrl: String = "",
    /** The subjects the post was filed under. */
    val subjectIdList: List<SubjectResp> = emptyList(),
) {
    /** When it was posted, as the lists show it. */
    fun getPublish(context: Context): String = formatRelativeTime(context, createTime)

    /** The city the post is about, as shown beside it. */
    val displayArea: String
        get() = area3
}
