package com.telrenia.android.localnews.model

/** A news shown as a local push, as reported back to the backend. */
class PushResult(val newsId: String = "", val eventId: String = "") {
    override fun toString(): String = "PushResult(newsId=$newsId, eventId=$eventId)"
}
