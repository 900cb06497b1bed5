package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** A trending keyword of the day, how hot it is and its news. */
open class DailyTrendingNewsInfo(
    val keywords: String? = null,
    val hot: String? = null,
    val list: List<News>? = null,
)
