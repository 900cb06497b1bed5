package com.telrenia.android.localnews.weather.data

/**
 * The temperature unit the weather views show: unit type 0 is Fahrenheit (the US default), any
 * other type Celsius.
 */
object WeatherConst {
    const val UNIT_FAHRENHEIT = "°F"
    const val UNIT_CELSIUS = "°C"

    @get:JvmName("unitValue")
    var unit: String = UNIT_CELSIUS
        private set

    fun getUnit(): String = unit

    fun changeUnit(unitType: Int) {
        unit = if (unitType == 0) UNIT_FAHRENHEIT else UNIT_CELSIUS
    }
}
