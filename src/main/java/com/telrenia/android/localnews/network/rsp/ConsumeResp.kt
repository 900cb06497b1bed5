package com.telrenia.android.localnews.network.rsp

/** The coupons of a category in the user's city. */
class ConsumeResp(val list: List<CouponModel>? = null)
