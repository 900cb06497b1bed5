package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.network.rsp.CouponModel

/** The rows of the local coupon list: the recommended coupons, single coupons and the bottom row. */
sealed class ConsumeModel {
    data class RecommendItem(val list: List<CouponModel>) : ConsumeModel()

    data class CouponItem(val coupon: CouponModel) : ConsumeModel()

    object BottomItem : ConsumeModel()
}
