package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.model.News

/** The rows of the small news lists (weather page): news, ads and separators. */
sealed class SmallNews {
    /** Whether the list draws a divider at this row: a news as its showLine says, every other row does. */
    fun checkDrawDivider(): Boolean = this !is Item || showLine

    /** A news; showLine draws the divider above it. */
    data class Item(val news: News, val showLine: Boolean = true) : SmallNews() {
        val desc: String
            get() = news.title
    }

    /** An ad slot; positionId names the ad placement. */
    data class AdItem(val positionId: String) : SmallNews()

    /** A separator row with its text. */
    data class Separator(val desc: String) : SmallNews()
}
