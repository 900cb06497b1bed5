package com.telrenia.android.localnews.widget.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The week chart of the weather screen: a row per day with its label, and a bar from the day's low
 * to its high placed by the ratios DayWeatherUpdateCoroutine computes.
 */
class DayWeatherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val items = ArrayList<DayWeatherItem>()
    var minTemp = 0
    var mMinTempDate = ""
    var rainDays = 0
    var hasData = false
    var measured = false
    var maxLabelWidth = 0f
    var maxFirstLineWidth = 0f
    var maxSecondLineWidth = 0f
    val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14 * resources.displayMetrics.density; color = Color.DKGRAY }
    val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * resources.displayMetrics.density; color = Color.GRAY }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 152, 0); strokeWidth = 6 * resources.displayMetrics.density }
    private val rowHeight get() = 40 * resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (rowHeight * items.size).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        if (!hasData) return
        val left = maxLabelWidth + maxFirstLineWidth + 24 * resources.displayMetrics.density
        val right = width - maxSecondLineWidth - 16 * resources.displayMetrics.density
        items.forEachIndexed { i, item ->
            val y = rowHeight * i + rowHeight / 2
            canvas.drawText(item.label, 0f, y, labelPaint)
            canvas.drawText(item.lowText(), maxLabelWidth + 8, y, subPaint)
            canvas.drawText(item.highText(), right + 8, y, subPaint)
            // low is drawn at the left end, high at the right end, each by its ratio of the range
            val start = left + (right - left) * (1 - item.minRatio).toFloat()
            val end = left + (right - left) * (1 - item.maxRatio).toFloat()
            canvas.drawLine(start, y, end, y, barPaint)
        }
    }
}
