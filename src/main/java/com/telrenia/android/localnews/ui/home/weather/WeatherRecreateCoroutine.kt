/*
 * Recreates the weather detail activity, rebuilding its views.
 */
package com.telrenia.android.localnews.ui.home.weather

class WeatherRecreateCoroutine(private val weatherActivity: WeatherDetailActivity) {
    fun execute() {
        weatherActivity.recreate()
    }
}
