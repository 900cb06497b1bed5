/*
 * Passes the weather description and the night-background flag to loadCityInfo; without a
 * description, nothing is loaded.
 */
package com.telrenia.android.localnews.ui.home.weather

import com.telrenia.android.localnews.weather.data.WeatherInfo

class WeatherBackgroundCoroutine(private val info: WeatherInfo, private val weatherActivity: WeatherDetailActivity) {
    suspend fun execute() {
        info.weather?.description?.let {
            WeatherDetailActivity.loadCityInfo(weatherActivity, it, info.isNightBackgroundFromNet)
        }
    }
}
