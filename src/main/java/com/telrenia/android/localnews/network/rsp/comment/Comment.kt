package com.telrenia.android.localnews.network.rsp.comment

/**
 * A comment on a news item (newId), as the comment list returns it; isSelf is 1 for the user's own,
 * like is 1 when the user likes it, time is when it was written (ms).
 */
open class Comment(
    var id: Long = 0,
    var newId: Long = 0,
    var commentId: Long = 0,
    var userId: Long = 0,
    var userName: String = "",
    var content: String = "",
    var isSelf: Int = 0,
    var like: Int = 0,
    var likeCount: Int = 0,
    var userPhoto: String = "",
    var replyCount: Int = 0,
    var time: Long = 0,
    /** 1 when the writer shows the [city] they wrote from. */
    var showLocation: Int = 0,
    var city: String = "",
) {
    val isLike: Boolean get() = like == 1
    val avatar: String get() = userPhoto
    val createTime: Long get() = time

    /** The first letter of the name, shown in place of a missing avatar. */
    val nameAsAvatar: String get() = userName.take(1).uppercase()

    fun hasAvatar() = userPhoto.isNotEmpty()
    fun hasUserName() = userName.isNotEmpty()
}
