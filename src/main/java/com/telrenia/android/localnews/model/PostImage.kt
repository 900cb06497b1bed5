package com.telrenia.android.localnews.model

/** An image of a post: the full size URL and its thumbnail. */
class PostImage(val bigUrl: String = "", val thumbUrl: String = "")
