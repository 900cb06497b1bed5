/*
 * Fills the weather detail screen's daily section from a list of day forecasts. The first entry
 * gives the sun times. Every entry becomes a DayWeatherItem, and the lowest minimum, its date and
 * the rain-day count are gathered along the way. Item ends are then scaled within a padded range
 * and the widest texts are recorded before the view lays out and redraws. Summary texts are set
 * last from whatever the chart holds.
 */
package com.telrenia.android.localnews.ui.home.weather

import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.widget.weather.DayWeatherItem
import kotlin.math.roundToInt

class DayWeatherUpdateCoroutine(private val dataList: List<WeatherInfo>, private val weatherActivity: WeatherDetailActivity) {
    fun execute() {
        val binding = weatherActivity.binding
        if (dataList.isNotEmpty()) {
            val data = dataList[0]
            binding.sunriseText.text = data.sunRiseTime
            binding.sunsetText.text = data.sunSetTime
            binding.sunTimeText.text = data.sunTime
        }
        val dayView = binding.dayWeatherView
        if (dataList.isNotEmpty()) {
            var minTemp = Int.MAX_VALUE
            var maxTemp = Int.MIN_VALUE
            // Reset so that a refresh does not keep the previous list's minimum, date or rain
            // count.
            dayView.minTemp = 0
            dayView.mMinTempDate = ""
            dayView.rainDays = 0
            dayView.items.clear()
            dataList.forEachIndexed { i, e ->
                val time = if (i == 0) (dayView.context.getString(R.string.Weather_Date_Today)) else (dayView.context.getString(e.showWeekDayResId))
                val iconRes = e.resId
                if (e.weather?.isRainDay == true) {
                    ++dayView.rainDays
                }
                // An entry without main data counts as 0 at both ends, which can pull the minimum
                // down to 0.
                val min = if (e.main != null) e.main!!.tempMin.roundToInt() else 0
                val max = if (e.main != null) e.main!!.tempMax.roundToInt() else 0
                if (max > maxTemp) {
                    maxTemp = max
                }
                // Strict less-than keeps the earliest date when several days share the lowest
                // minimum.
                if (min < minTemp) {
                    dayView.minTemp = min
                    dayView.mMinTempDate = e.currentDate
                    minTemp = min
                }
                val item = DayWeatherItem(time, iconRes, min, max)
                dayView.items.add(item)
            }
            // Padding both ends by 2 keeps bars off the chart edges: temps 10 to 20 become a range
            // of 8 to 22, width 14.
            val offset = 2
            maxTemp += offset
            minTemp -= offset
            val temps = maxTemp - minTemp
            // A ratio of 1 is the bottom of the range: with that range, a min of 10 gives 1 -
            // 2/14, about 0.86.
            dayView.items.forEachIndexed { _, item ->
                item.minRatio = 1.0 - (item.minTemp - minTemp) / (temps * 1.0)
                item.maxRatio = 1.0 - (item.maxTemp - minTemp) / (temps * 1.0)
                val labelWidth = dayView.labelPaint.measureText(item.label)
                if (labelWidth > dayView.maxLabelWidth) {
                    dayView.maxLabelWidth = labelWidth
                }
                val lowText = item.lowText()
                val lowWidth = dayView.subPaint.measureText(lowText)
                if (lowWidth > dayView.maxFirstLineWidth) {
                    dayView.maxFirstLineWidth = lowWidth
                }
                val highText = item.highText()
                val highWidth = dayView.subPaint.measureText(highText)
                if (highWidth > dayView.maxSecondLineWidth) {
                    dayView.maxSecondLineWidth = highWidth
                }
            }
            dayView.hasData = true
            dayView.measured = true
            dayView.requestLayout()
            dayView.postInvalidate()
        }
        // Also runs for an empty list, showing the values left by the last update.
        binding.minTempText.text = binding.dayWeatherView.minTemp.toString()
        binding.minTempDateText.text = weatherActivity.getString(R.string.Weather_Seven_Min, binding.dayWeatherView.mMinTempDate)
        binding.rainDaysText.text = weatherActivity.getString(R.string.Weather_Rain_Day, binding.dayWeatherView.rainDays.toString())
    }
}
