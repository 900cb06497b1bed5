package com.telrenia.android.localnews.model

/**
 * What a news detail page continues reading with: the type the listed news are saved under, the
 * condition the list was built by, the news the page was opened from, the news itself and whether
 * it came from a list; cityName for city lists.
 */
class ContinueNewsParameter(
    val newsSaveType: String,
    val conditionType: String,
    val fromNewsId: Long,
    val newsId: Long,
    val isList: Boolean,
) {
    var cityName: String = ""

    override fun toString(): String =
        "ContinueNewsParameter(newsSaveType=$newsSaveType, conditionType=$conditionType, fromNewsId=$fromNewsId, newsId=$newsId, isList=$isList, cityName=$cityName)"
}
