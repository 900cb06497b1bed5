package com.telrenia.android.localnews.network.rsp

/**
 * An entry of the user's content lists: who reacted, when (seconds), what they wrote and on which
 * news (newsId of type objType; commentId the comment it is or answers; type 3 for a like).
 */
class UserContent(
    val userId: Long = 0,
    val userName: String = "",
    val userHeadUrl: String = "",
    val createTime: Long = 0,
    val content: String? = null,
    val newsTitle: String = "",
    val newsImgUrl: String? = null,
    val newsId: Long = 0,
    val objType: Int = 0,
    val commentId: Long = 0,
    val type: Int = 0,
)
