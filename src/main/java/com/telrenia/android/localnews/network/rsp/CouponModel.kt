package com.telrenia.android.localnews.network.rsp

/** A local coupon: its id, cover, icon and name. */
open class CouponModel(val id: Long = 0, val coverUrl: String = "", val icon: String = "", val name: String = "")
