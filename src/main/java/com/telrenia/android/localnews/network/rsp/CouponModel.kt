package com.telrenia.android.localnews.network.rsp

/** A local coupon: its id, cover, icon, name and the page it opens. */
open class CouponModel(val id: Long = 0, val coverUrl: String = "", val icon: String = "", val name: String = "", val url: String = "")
