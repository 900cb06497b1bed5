package com.telrenia.android.localnews.network.req

/** Asks for the safety events within a distance of a point. */
class SafetyMapReq(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val level: Int = 0,
    val cityId: String = "",
    val distance: Int = 0,
)
