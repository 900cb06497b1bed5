package com.telrenia.android.localnews.weather.data

/** An extreme-weather warning; md5 tells one alert from another. */
class WeatherAlert {
    var event: String? = null
    var desc: String? = null
    var md5: String? = null
    var start: Long = 0
    var end: Long = 0
}
