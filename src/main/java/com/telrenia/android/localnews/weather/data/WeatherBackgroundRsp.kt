package com.telrenia.android.localnews.weather.data

/** Background images by weather description, one for the day and one for the night. */
class WeatherBackgroundRsp {
    var list: List<WeatherBackground>? = null

    class WeatherBackground {
        var weather: String? = null
        var dayUrl: String? = null
        var nightUrl: String? = null
    }
}
