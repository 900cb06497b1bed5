package com.telrenia.android.localnews.widget.weather

/** One day of the week chart: label, icon and the day's low and high with their heights (0 top, 1 bottom). */
class DayWeatherItem(val label: String, val iconRes: Int, val minTemp: Int, val maxTemp: Int) {
    var minRatio = 0.0
    var maxRatio = 0.0

    fun lowText(): String = "$minTemp°"

    fun highText(): String = "$maxTemp°"
}
