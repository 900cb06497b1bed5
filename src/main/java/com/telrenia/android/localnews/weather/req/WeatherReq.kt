package com.telrenia.android.localnews.weather.req

/** A city by its service id, or by name and coordinates where it has none. */
class WeatherReq(
    val serviceCityId: String? = null,
    val cityName: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
)
