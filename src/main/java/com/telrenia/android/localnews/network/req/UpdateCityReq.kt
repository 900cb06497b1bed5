package com.telrenia.android.localnews.network.req

/** Sets the user's city on the backend. */
class UpdateCityReq(
    val country: String = "",
    val cityName: String = "",
    val showCityName: String = "",
    val lat: String = "",
    val lng: String = "",
    val serviceCityId: String = "",
)
