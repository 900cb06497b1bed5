package com.telrenia.android.localnews.network.rsp.pay

/** The subscriptions on sale. */
class ProductItemList(val list: List<SubscriptionProduct> = emptyList())
