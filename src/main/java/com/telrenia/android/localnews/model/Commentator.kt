package com.telrenia.android.localnews.model

/** A user shown among the commentators of a news item. */
class Commentator(val userId: Long = 0, val photo: String? = null)
