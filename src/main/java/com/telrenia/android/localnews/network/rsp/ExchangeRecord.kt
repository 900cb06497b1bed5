package com.telrenia.android.localnews.network.rsp

/** A redeem the user made: the goods' name, the points it cost and when (epoch millis). */
class ExchangeRecord(val name: String = "", val points: Long = 0, val time: Long = 0)
