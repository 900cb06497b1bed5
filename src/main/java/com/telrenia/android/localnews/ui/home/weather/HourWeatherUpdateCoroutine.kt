/*
 * Builds the hourly temperature chart from forecast points, reversed when the view says so. At
 * most 24 points become HourWeatherItems, spaced one item width apart. A second pass maps each
 * temperature to a y position inside a padded range and places a gradient shader starting at the
 * warmest point. The view is then flagged as having data and redrawn. An empty list leaves the
 * view untouched.
 */
package com.telrenia.android.localnews.ui.home.weather

import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.core.content.ContextCompat
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.telrenia.android.dailynews.R
import app.news.util.dipToPx
import com.telrenia.android.localnews.widget.weather.HourWeatherItem
import kotlin.math.roundToInt

class HourWeatherUpdateCoroutine(private val weatherActivity: WeatherDetailActivity, private val points: List<WeatherInfo>) {
    fun execute() {
        val hourView = weatherActivity.binding.hourWeatherView
        if (points.isNotEmpty()) {
            var minTemp = Int.MAX_VALUE
            var maxTemp = Int.MIN_VALUE
            var len = 0
            var currentIndex = 0
            hourView.items.clear()
            hourView.itemWidth = 76.dipToPx()
            var x: Float = 10.dipToPx()
            var list = points
            if (hourView.reversed) {
                // The points are iterated in reversed order.
                list = points.reversed()
            }
            // Returning to the start label ends the whole loop once 24 items exist, since len
            // counts the items added.
            run start@{
                list.forEachIndexed points@{ i, point ->
                    if (len > 23) return@start
                    // The point shown first gets the Now label. When reversed, that is the last
                    // original point.
                    val time = if (i == 0) (hourView.context.getString(R.string.Weather_Date_Now)) else ("${point.showHour}:00")
                    val iconRes = point.resId
                    val temp = point.main?.temp?.roundToInt() ?: 0
                    // Strict greater-than keeps the first of several equal peaks as currentIndex.
                    if (temp > maxTemp) {
                        currentIndex = len
                        maxTemp = temp
                    }
                    if (temp < minTemp) {
                        minTemp = temp
                    }
                    val item = HourWeatherItem(time, iconRes, temp)
                    // x is the item's center: with a 76dp width, item 0 sits at 10 + 38 = 48dp and
                    // item 1 at 124dp.
                    item.x = hourView.itemWidth / 2f + x
                    x += hourView.itemWidth
                    hourView.items.add(item)
                    len++
                }
            }
            val offset = 2
            maxTemp += offset
            // The floor drops by 2 unless that would cross 0 from above: min 5 gives 3, min 1
            // gives 0, min -3 gives -5.
            if (minTemp < 0 || minTemp >= offset) minTemp -= offset else minTemp = 0
            // Higher temperatures get smaller y, so the warmest point is drawn nearest topOffset.
            hourView.items.forEachIndexed { index, item ->
                item.y = hourView.topOffset + (hourView.chartHeight - (item.temp - minTemp).toFloat() / (maxTemp - minTemp) * hourView.chartHeight)
                // Only the warmest item sets the gradient, which runs from its y down to 200dp.
                if (index != currentIndex) return@forEachIndexed
                val shader = LinearGradient(0f, item.y, 0f, 200.dipToPx(), ContextCompat.getColor(hourView.context, R.color.hour_weather_top_shadow), ContextCompat.getColor(hourView.context, R.color.hour_weather_bottom_shadow), Shader.TileMode.CLAMP)
                hourView.paint.shader = shader
            }
            hourView.hasData = true
            hourView.hasPoints = true
            hourView.requestLayout()
            hourView.postInvalidate()
        }
    }
}
