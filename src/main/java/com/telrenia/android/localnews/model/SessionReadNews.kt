package com.telrenia.android.localnews.model

/** A news read in this session: how often and when (seconds) it was last read. */
class SessionReadNews(val newsId: Long = 0, var count: Int = 0, var readTime: Long = 0) {
    override fun toString(): String = "SessionReadNews(newsId=$newsId, count=$count, readTime=$readTime)"
}
