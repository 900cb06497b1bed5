package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** A keyword trending right now and its news. */
open class TimeTrendingNewsInfo(
    val keywordList: String? = null,
    val list: List<News>? = null,
) {
    /** The keyword's lead news, the first of its list. */
    val news: News? get() = list?.firstOrNull()

    /** The keyword text as the rows show it. */
    fun getKeywordString(): String = keywordList ?: ""
}
