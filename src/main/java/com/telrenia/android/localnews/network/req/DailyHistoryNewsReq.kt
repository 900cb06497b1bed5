package com.telrenia.android.localnews.network.req

/** Asks for the news of one past day (dayTime in seconds). */
class DailyHistoryNewsReq(val dayTime: Long = 0, val token: String = "", val page: Int = 0)
