/*
 * Draws a temperature curve from items whose x and y are set before drawing. Straight segments
 * join neighbouring points, each temperature is written just above its point, and each label is
 * written along the bottom edge. The width follows the last point, and the height is fixed.
 */
package com.telrenia.android.localnews.widget.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The hour chart of the weather screen: the temperature curve through the items' points, labelled. */
class HourWeatherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val items = ArrayList<HourWeatherItem>()
    var itemWidth = 0f
    var reversed = false
    var hasData = false
    var hasPoints = false
    val topOffset = 30 * resources.displayMetrics.density
    val chartHeight = 80 * resources.displayMetrics.density
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 152, 0); strokeWidth = 2 * resources.displayMetrics.density }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * resources.displayMetrics.density; color = Color.DKGRAY; textAlign = Paint.Align.CENTER
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no items the width is whatever the parent offers; otherwise it is the last x plus
        // one itemWidth, so a last x of 1000 px and itemWidth 120 give 1120 px.
        val width = if (items.isEmpty()) MeasureSpec.getSize(widthMeasureSpec) else (items.last().x + itemWidth).toInt()
        // At density 2 the height is 60 × 2 + 160 = 280 px.
        setMeasuredDimension(width, (topOffset * 2 + chartHeight).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until hasPoints is set, so items are never drawn at their default point
        // of 0,0.
        if (!hasPoints) return
        items.forEachIndexed { i, item ->
            if (i > 0) canvas.drawLine(items[i - 1].x, items[i - 1].y, item.x, item.y, paint)
            // The temperature's baseline sits 8 px above its point, and the label's baseline sits
            // 4 px above the bottom edge.
            canvas.drawText("${item.temp}°", item.x, item.y - 8, textPaint)
            canvas.drawText(item.label, item.x, height - 4f, textPaint)
        }
    }
}
