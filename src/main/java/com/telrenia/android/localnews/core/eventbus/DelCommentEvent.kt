package com.telrenia.android.localnews.core.eventbus

/** A comment (replyId 0) or reply was deleted. */
class DelCommentEvent(val newsId: Long, val commentId: Long, val replyId: Long) {
    val objId: Long
        get() = newsId
    var objType: String? = null
}
