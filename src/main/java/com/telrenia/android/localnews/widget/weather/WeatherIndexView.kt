package com.telrenia.android.localnews.widget.weather

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** One index tile of the weather screen (rain, UV, visibility, humidity ...): its value and unit. */
class WeatherIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val valueView = TextView(context).also { addView(it) }
    val unitView = TextView(context).also { addView(it) }

    fun setIndexValue(value: String, unit: String = "", unitColor: Int = Color.GRAY) {
        valueView.text = value
        unitView.text = unit
        unitView.setTextColor(unitColor)
    }
}
