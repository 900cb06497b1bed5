/*
 * Draws a 270-degree gauge starting at 135 degrees: a light grey track, then arcColor over the
 * share of it given by ratio clamped to 0..1. When showValue is set, it also draws ratio times
 * maxValue, rounded, in the middle. Setting these fields does not redraw the view by itself.
 */
package com.telrenia.android.localnews.widget.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The air quality gauge: an arc filled to ratio of its sweep in arcColor, with the value in the middle. */
class AqiArcView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * The number shown in the middle is ratio scaled by this, so it runs from 0 to 300.
     */
    val maxValue = 300
    /** AQI points per colour step of the gauge. */
    val scale = 50f
    var ratio = 0f
    var arcColor = Color.GREEN
    var isAnimated = false
    var showValue = false
    private val stroke = 8 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.LTGRAY }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 16 * resources.displayMetrics.density; color = Color.DKGRAY; textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the arc's path, so insetting the box by a full stroke width
        // keeps the whole stroke inside the view.
        val box = RectF(stroke, stroke, width - stroke, height - stroke)
        canvas.drawArc(box, 135f, 270f, false, trackPaint)
        arcPaint.color = arcColor
        // For example, ratio 0.5 gives a 135-degree sweep that ends straight up at 270 degrees.
        canvas.drawArc(box, 135f, 270f * ratio.coerceIn(0f, 1f), false, arcPaint)
        // With ratio 0.5 the text is "150"; the middle of the view is the text's baseline, not its
        // centre.
        if (showValue) canvas.drawText(Math.round(ratio * maxValue).toString(), width / 2f, height / 2f, textPaint)
    }
}
