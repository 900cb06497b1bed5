package com.telrenia.android.localnews.network.rsp.comment

/**
 * A reply to a comment (commentId); replyId is the reply it answers (0 for the comment itself),
 * referUserId and referUserName the user replied to, referContent what they wrote. like is 1 when
 * the user likes it, time is when it was written (ms).
 */
open class ReplyComment(
    var id: Long = 0,
    var newId: Long = 0,
    var commentId: Long = 0,
    var replyId: Long = 0,
    var referUserName: String = "",
    var referUserId: Long = 0,
    var referContent: String = "",
    var content: String = "",
    var isSelf: Int = 0,
    var userName: String = "",
    var userPhoto: String = "",
    var likeCount: Int = 0,
    var like: Int = 0,
    var isShowLocation: Int = 0,
    var location: String = "",
    var time: Long = 0,
    var status: Int = 0,
    var userId: Long = 0,
) {
    val isLike: Boolean get() = like == 1
    val avatar: String get() = userPhoto
    val createTime: Long get() = time
    val nameAsAvatar: String get() = userName.take(1).uppercase()

    fun hasAvatar() = userPhoto.isNotEmpty()
    fun hasUserName() = userName.isNotEmpty()
}
