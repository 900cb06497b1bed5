package com.telrenia.android.localnews.model

data class DailyHistoryNews(
    val newsId: Long,
    val dailyTime: Long
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore id.
     */
    var id: Long = 0
}
