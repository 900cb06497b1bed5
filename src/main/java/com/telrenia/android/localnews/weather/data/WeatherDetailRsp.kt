package com.telrenia.android.localnews.weather.data

/** The weather of one city: now, the next hours and the next days. */
class WeatherDetailRsp {
    var current: WeatherInfo? = null
    var hourly: List<WeatherInfo>? = null
    var daily: List<WeatherInfo>? = null
}
