package com.telrenia.android.localnews.network.rsp

/** A deals category of the local coupons. */
class ConsumeCategory(val id: Int = 0, val name: String = "")
