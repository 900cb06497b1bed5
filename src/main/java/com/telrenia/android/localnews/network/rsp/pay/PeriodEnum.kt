package com.telrenia.android.localnews.network.rsp.pay

/** Subscription periods, in months. */
enum class PeriodEnum(val period: Int) {
    MONTH(1),
    YEAR(12),
}
