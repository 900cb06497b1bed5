package com.telrenia.android.localnews.network.rsp.comment

/** A comment on a news item (newId), as the comment list returns it; isSelf is 1 for the user's own. */
open class Comment(
    var id: Long = 0,
    var newId: Long = 0,
    var commentId: Long = 0,
    var userId: Long = 0,
    var userName: String = "",
    var content: String = "",
    var isSelf: Int = 0,
    var isLike: Boolean = false,
    var likeCount: Int = 0,
)
