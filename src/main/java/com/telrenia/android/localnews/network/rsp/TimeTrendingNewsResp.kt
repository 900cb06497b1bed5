package com.telrenia.android.localnews.network.rsp

/** The keywords trending right now. */
class TimeTrendingNewsResp(val keywordsList: List<TimeTrendingNewsInfo>? = null)
