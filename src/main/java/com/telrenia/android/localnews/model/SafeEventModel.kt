package com.telrenia.android.localnews.model

/** Safety events of one category at one place, with the city and the time span (begin to end). */
class SafeEventModel(
    val cityId: String,
    val country: String,
    val adminName: String,
    val cityName: String,
    val timezone: String,
    val postalCode: String,
    val beginTime: Long,
    val endTime: Long,
    val category: String,
    val count: Int,
    val lat: Double,
    val lng: Double,
    val level: Int,
)
