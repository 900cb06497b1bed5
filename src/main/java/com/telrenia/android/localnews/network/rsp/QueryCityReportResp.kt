package com.telrenia.android.localnews.network.rsp

/**
 * The safety report of a city or its state for a period: incidents in the period (count1), in the
 * period before (count2), and per top category.
 */
class QueryCityReportResp(
    val count1: Int = 0,
    val count2: Int = 0,
    val list: List<SafetyCityReport> = emptyList(),
)
