package com.telrenia.android.localnews.network.rsp.pay

/** A subscription the app sells: its store product id, its period in months and its discount in percent. */
open class SubscriptionProduct(val itemId: String = "", val period: Int = 0, val discount: Int = 0, val recommend: String = "") {
    /** The store marks a recommended product with its recommendation text. */
    val isRecommend: Boolean get() = recommend.isNotEmpty()

    fun recommendContent(): String = recommend

    fun hasDiscount(): Boolean = discount > 0

    /** The discount as the "%1$s%% off" label takes it. */
    fun showOff(): String = discount.toString()
}
