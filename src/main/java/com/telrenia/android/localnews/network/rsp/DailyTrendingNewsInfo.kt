package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** A trending keyword of the day, how hot it is and its news. */
open class DailyTrendingNewsInfo(
    val keywords: String? = null,
    val hot: String? = null,
    val list: List<News>? = null,
) {
    /** The trend's lead news, if it has any. */
    val news: News? get() = list?.firstOrNull()

    /** How hot the trend is, as shown beside it. */
    fun formatHot(): String = hot ?: ""
}
