package com.telrenia.android.localnews.network.req

/**
 * Asks for the safety events within a distance of a point; the map also names a top category ("" for
 * all), the report period and whether it shows the city (mapMode 1) or its state (2).
 */
class SafetyMapReq(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val level: Int = 0,
    val cityId: String = "",
    val distance: Int = 0,
    val topCategory: String = "",
    val reportType: Int = 0,
    val mapMode: Int = 1,
)
