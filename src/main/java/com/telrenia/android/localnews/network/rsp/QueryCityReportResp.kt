package com.telrenia.android.localnews.network.rsp

/**
 * The safety report of a city (or its admin area): reports in the current (count1) and the
 * previous (count2) period, and the counts by category.
 */
class QueryCityReportResp(
    val cityName: String = "",
    val adminName: String = "",
    val count1: Int = 0,
    val count2: Int = 0,
    val list: List<SafetyCityReport> = emptyList(),
)
