package com.telrenia.android.localnews.model

/** A news topic (tag) the user follows. */
class UserNewsTag(val tag: String = "")
