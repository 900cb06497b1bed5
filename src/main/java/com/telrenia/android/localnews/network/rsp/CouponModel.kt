package com.telrenia.android.localnews.network.rsp

/** A local coupon: its cover, icon and name. */
open class CouponModel(val coverUrl: String = "", val icon: String = "", val name: String = "")
