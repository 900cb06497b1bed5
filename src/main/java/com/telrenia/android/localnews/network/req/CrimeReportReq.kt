package com.telrenia.android.localnews.network.req

/** Asks for the crime report of the current city or its state. */
class CrimeReportReq(
    val cityId: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val iso: String = "",
    val stateName: String = "",
    val cityName: String = "",
)
