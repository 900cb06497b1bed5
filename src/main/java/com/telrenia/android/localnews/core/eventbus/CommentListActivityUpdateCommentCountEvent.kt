package com.telrenia.android.localnews.core.eventbus

/** The comment list counted the news' comments anew. */
class CommentListActivityUpdateCommentCountEvent(val newsId: Long, val commentCount: Int)
