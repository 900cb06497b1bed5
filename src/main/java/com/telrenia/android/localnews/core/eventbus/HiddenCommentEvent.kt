package com.telrenia.android.localnews.core.eventbus

/** A comment (replyId 0) or reply was hidden. */
class HiddenCommentEvent(val newsId: Long, val commentId: Long, val replyId: Long)
