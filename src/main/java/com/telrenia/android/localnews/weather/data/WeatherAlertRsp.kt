/*
 * A response that carries a list of WeatherAlert entries, possibly null.
 */
package com.telrenia.android.localnews.weather.data

class WeatherAlertRsp {
    var list: List<WeatherAlert>? = null
}
