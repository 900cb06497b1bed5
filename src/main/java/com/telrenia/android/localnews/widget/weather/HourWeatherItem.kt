package com.telrenia.android.localnews.widget.weather

/** One hour of the hour chart: label, icon, temperature and its point on the curve. */
class HourWeatherItem(val label: String, val iconRes: Int, val temp: Int) {
    var x = 0f
    var y = 0f
}
