package com.telrenia.android.localnews.model

/**
 * A city as the city search and location endpoints return it and as the app keeps the current
 * and history cities. The ASCII names may come without a value; they then read as empty.
 */
class City(
    var country: String = "",
    var iso: String = "",
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var cityName: String = "",
    var stateName: String = "",
    cityNameAscii: String? = null,
    stateNameAscii: String? = null,
    var adminCode: String? = null,
    var postalCode: String? = null,
    var serviceCityId: String = "",
) {
    var cityNameAscii: String = cityNameAscii ?: ""
    var stateNameAscii: String = stateNameAscii ?: ""

    /** The name shown for the city: its own name, or the ASCII one when that is missing. */
    val displayCityName: String
        get() = cityName.ifEmpty { cityNameAscii }

    override fun toString(): String =
        "City(iso=$iso, cityName=$cityName, stateName=$stateName, serviceCityId=$serviceCityId)"
}
