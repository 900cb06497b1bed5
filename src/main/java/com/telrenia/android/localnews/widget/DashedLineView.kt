/*
 * Draws one horizontal dashed line in color c4 across the view's full width, along its top edge.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R
import display.DensityUtils

/**
 * 虚线
 */
class DashedLineView : View {
    private val paint = Paint()
    private val path = Path()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.color = ContextCompat.getColor(context, R.color.c4)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DensityUtils.dp2px(1f).toFloat()
        // Dashes and gaps are both 3dp, starting with no phase offset. The 1dp stroke is centered
        // on the path, so at y 0 half of it lies above the view's top.
        paint.pathEffect = DashPathEffect(floatArrayOf(DensityUtils.dp2px(3f).toFloat(), DensityUtils.dp2px(3f).toFloat()), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.moveTo(0f, 0f)
        path.lineTo(width.toFloat(), 0f)
        canvas.drawPath(path, paint)
    }
}
