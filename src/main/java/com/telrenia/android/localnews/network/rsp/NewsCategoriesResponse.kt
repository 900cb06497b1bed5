package com.telrenia.android.localnews.network.rsp

/** The news categories and the top categories they are grouped under. */
class NewsCategoriesResponse(val topList: List<NewsTopCategory>? = null, val list: List<NewsCategory>? = null)
