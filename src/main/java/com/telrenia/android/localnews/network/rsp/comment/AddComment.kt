/*
 * The server's reply to a new comment; CommentSender throws when comment is null.
 */
package com.telrenia.android.localnews.network.rsp.comment

class AddComment(val comment: Comment? = null)
