package com.telrenia.android.localnews.network.rsp.pay

/** A subscription the app sells: its store product id and its period in months. */
open class SubscriptionProduct(val itemId: String = "", val period: Int = 0)
