package com.telrenia.android.localnews.network.rsp.comment

/** A page of replies to a comment, with the comment itself and the next page number. */
class ReplyList(
    val comment: Comment = Comment(),
    val list: List<ReplyComment> = emptyList(),
    val nextPageNo: Int = 0,
)
