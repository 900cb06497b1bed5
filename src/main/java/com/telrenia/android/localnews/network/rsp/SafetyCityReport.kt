package com.telrenia.android.localnews.network.rsp

/** Incidents of one top category in the report's period; changeFlag -1 fewer, 1 more, 0 as many as before. */
class SafetyCityReport(
    val topCategory: String = "",
    val count: Int = 0,
    val changeFlag: Int = 0,
)
