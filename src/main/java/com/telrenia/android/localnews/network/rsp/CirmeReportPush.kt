package com.telrenia.android.localnews.network.rsp

/** The crime report of a city: this period's count (count1) and the change against the last (count2). */
class CirmeReportPush(val count1: Int = 0, val count2: Int = 0, val cityName: String = "", val adminName: String = "", val list: List<SafetyCityReport>? = null)
