package com.telrenia.android.localnews.network.rsp

/**
 * A points record: an exchange (type 2, named by name) or a task reward (taskId and count);
 * coins is the signed amount as shown, createTime is in millis.
 */
class BonusPoint(
    val type: Int = 0,
    val taskId: Int = 0,
    val count: Int = 0,
    val name: String = "",
    val coins: String = "",
    val createTime: Long = 0,
) {
    fun isExchangeType(): Boolean = type == 2
}
