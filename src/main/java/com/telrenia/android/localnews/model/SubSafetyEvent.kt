package com.telrenia.android.localnews.model

/** Safety events of one category at one place: how many, where and at which map level. */
class SubSafetyEvent(
    val category: String? = null,
    val count: Int = 0,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val level: Int = 0,
)
