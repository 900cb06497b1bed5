package com.telrenia.android.localnews.network.rsp.comment

/** A reply to a comment; referUserId is the user replied to. */
open class ReplyComment(
    var id: Long = 0,
    var newId: Long = 0,
    var commentId: Long = 0,
    var userId: Long = 0,
    var userName: String = "",
    var content: String = "",
    var isSelf: Int = 0,
    var isLike: Boolean = false,
    var likeCount: Int = 0,
    var referUserId: Long = 0,
)
