package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.network.rsp.comment.ReplyComment

/** A reply was added to a comment. */
class AddReplyEvent(val replyInfo: ReplyComment)
