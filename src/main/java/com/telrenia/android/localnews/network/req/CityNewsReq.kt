package com.telrenia.android.localnews.network.req

/** Asks for a page of a city's news; type 1 continues a list from a detail page. */
open class CityNewsReq(
    val cityId: String? = null,
    val cityName: String? = null,
    val token: String? = null,
    val type: Int = 0,
) {
    override fun toString(): String = "CityNewsReq(cityId=$cityId, cityName=$cityName, token=$token, type=$type)"
}
