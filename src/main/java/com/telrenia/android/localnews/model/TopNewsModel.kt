package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.model.News

/** The rows of the top news page. */
sealed class TopNewsModel {
    data class TopNews(val news: News) : TopNewsModel()

    /** A small ad slot; position names the ad placement. */
    data class SmallAdItem(val position: String) : TopNewsModel()

    /** The bottom row, with its text if any. */
    data class BottomItem(val text: String?) : TopNewsModel()

    /** Only news rows get a divider below them. */
    fun checkDrawDivider(): Boolean = this is TopNews
}
