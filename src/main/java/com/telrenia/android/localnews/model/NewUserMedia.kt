package com.telrenia.android.localnews.model

/** A media a new user followed at sign-up. */
class NewUserMedia(val mediaId: Int = 0, val name: String = "")
