package com.telrenia.android.localnews.network.req

/** Where pop-up recommendations are asked for; type is the value the request carries. */
enum class PopRecommendType(val type: Int) {
    FORYOU(1),
    NEW_DETAIL(2),
}
