package com.telrenia.android.localnews.network.rsp

/** A kind of local deal (food, shopping ...): one page of the coupons screen. */
class ConsumeCategory(val id: Int = 0, val name: String = "")
