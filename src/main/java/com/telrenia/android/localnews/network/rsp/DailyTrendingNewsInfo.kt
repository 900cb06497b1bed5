package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** A trending keyword of the day, how hot it is and its news. */
open class DailyTrendingNewsInfo(
    val keywords: String? = null,
    val hot: String? = null,
    val list: List<News>? = null,
) {
    /** The keyword's lead news, the first of its list. */
    val news: News? get() = list?.firstOrNull()

    /** How hot the keyword is, as the rows show it. */
    fun formatHot(): String = hot ?: ""
}
