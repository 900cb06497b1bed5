package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** A keyword trending right now and its news. */
open class TimeTrendingNewsInfo(
    val keywordList: String? = null,
    val list: List<News>? = null,
)
