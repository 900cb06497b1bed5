package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.model.City
import location.CityLocator
import location.DefaultCityCallback

/**
 * The main screen's location request: the outcome is stored and posted as DefaultCityCallback does,
 * and [onLocated] runs once a city is found.
 */
class LocationResultCallback(
    private val base: CityLocator.LocationCallback = DefaultCityCallback(),
    private val onLocated: () -> Unit,
) : CityLocator.LocationCallback by base {
    override fun onCityFound(newUser: Boolean, city: City) {
        base.onCityFound(newUser, city)
        onLocated()
    }
}
