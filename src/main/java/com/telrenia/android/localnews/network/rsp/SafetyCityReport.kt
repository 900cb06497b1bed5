package com.telrenia.android.localnews.network.rsp

/** Reports of one crime top category; changeFlag is 1 for a rise, -1 for a decline, 0 for no change. */
class SafetyCityReport(val topCategory: String = "", val count: Int = 0, val changeFlag: Int = 0)
