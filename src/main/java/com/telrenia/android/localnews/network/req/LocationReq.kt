package com.telrenia.android.localnews.network.req

/** A device position, with what the geocoder found there, for the city location lookup. */
class LocationReq(
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val iso: String = "",
    val admin_name_ascii: String = "",
    val city_name_ascii: String = "",
    val sub_city_name_ascii: String = "",
    val type: Int = 0,
)
