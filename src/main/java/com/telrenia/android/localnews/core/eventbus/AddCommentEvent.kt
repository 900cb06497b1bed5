package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.network.rsp.comment.Comment

/** A comment was added; the lists raise the news' comment count and the comment list shows it. */
class AddCommentEvent(val commentInfo: Comment, val objType: Int = 0) {
    val newsId: Long
        get() = commentInfo.newId
    val objId: Long
        get() = commentInfo.newId
}
