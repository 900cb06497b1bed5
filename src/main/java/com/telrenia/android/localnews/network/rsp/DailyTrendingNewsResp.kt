package com.telrenia.android.localnews.network.rsp

/** The day's trending keywords. */
class DailyTrendingNewsResp(val keywordsList: List<DailyTrendingNewsInfo>? = null)
