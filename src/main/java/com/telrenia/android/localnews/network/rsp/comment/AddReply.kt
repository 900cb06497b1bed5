/*
 * The server's reply to a new reply; CommentSender throws when reply is null.
 */
package com.telrenia.android.localnews.network.rsp.comment

class AddReply(val reply: ReplyComment? = null)
