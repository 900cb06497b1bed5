package com.telrenia.android.localnews.network.rsp

/** A category name in one language ("default" for the fallback). */
class CategoryName(val language: String = "", val name: String = "")
