/*
 * Draws a step slider for choosing a font size: a rounded track with reduce and enlarge icons,
 * dots at the steps, and a filled bar and round thumb marking the chosen step. The constructor
 * reads sizes, colours and the step count from styled attributes and builds the paints. onMeasure
 * fixes viewWidth and viewHeight, and selectFont must then run so the geometry is built once and
 * the start step chosen. onDraw caches the static parts in a bitmap and draws the bar and thumb
 * over it each frame. onTouchEvent maps the touch x to a step, moves the thumb and reports the
 * step to the listener.
 */
package com.telrenia.android.localnews.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R
import app.ui.common.FontGearListener
import androidx.core.graphics.drawable.toBitmap
import app.news.util.dipToPx

class TypeFaceFontView(
    context: Context?, attrs: AttributeSet?,
) : View(context, attrs) {
    /**
     * Start at 48dp by 200dp from init; onMeasure replaces them, and selectFont builds all
     * geometry from whatever they hold when it first runs.
     */
    var viewHeight: Float
    var viewWidth: Float
    private var cornerRadius: Float
    /**
     * Non-null once selectFont has done its one-time geometry setup; it is also the flag that
     * decides whether that setup runs.
     */
    var trackBounds: RectF? = null
    /**
     * Half the view height: the vertical centre of everything drawn, and in onTouchEvent also a
     * horizontal offset for the step boundaries.
     */
    var centerY: Float
    var reduceRect: RectF? = null
    var reduceIcon: Bitmap? = null
    var enlargeRect: RectF? = null
    var enlargeIcon: Bitmap? = null
    var stepWidth = 0.0f
    /**
     * Created on the first complete draw and never rebuilt, so later changes to the track or tick
     * paints, the icons or showIcons do not appear.
     */
    var cacheBitmap: Bitmap? = null
    /**
     * Filled bar from the left edge to the thumb; left and top stay 0, and updateThumb sets right
     * and bottom.
     */
    var barRect = RectF()
    var bitmapPaint: Paint = Paint()
    var thumbCenter = PointF()
    /**
     * Selectable steps are indexes 0 to stepCount - 1; the stepWidth formula divides by stepCount
     * - 1.
     */
    var stepCount: Int = 9
    var dotSize: Float
    var thumbSize: Float
    var reduceIconSize: Float
    var enlargeIconSize: Float
    var showIcons: Boolean = true
    /**
     * Normal and pressed colours; onTouchEvent switches thumbPaint and dotPaint between them.
     */
    var thumbColor: Int = 0
    var dotColor: Int = 0
    var pressedThumbColor: Int = 0
    var pressedDotColor: Int = 0
    var trackPaint: Paint? = null
    var barPaint: Paint? = null
    var tickPaint: Paint? = null
    var thumbPaint: Paint? = null
    var dotPaint: Paint? = null
    var listener: FontGearListener? = null

    /**
     * Step 0 collapses the bar and parks the thumb half a height from the left. The last step
     * fills the bar to the track's right edge, and the steps between end it at reduceRect.left +
     * stepIndex * stepWidth + cornerRadius. The thumb centre sits one cornerRadius left of the bar
     * end. At 200dp by 48dp with 9 steps, stepWidth is 21dp, so step 3 ends the bar at 16 + 63 +
     * 24 = 103dp and puts the thumb at 79dp, right over the third dot.
     */
    fun updateThumb(stepIndex: Int) {
        barRect.bottom = viewHeight
        if (stepIndex == 0) {
            barRect.right = 0f
            thumbCenter.x = centerY
            thumbCenter.y = centerY
        } else {
            if (stepIndex == stepCount - 1) {
                barRect.right = trackBounds!!.right
            } else {
                barRect.right = reduceRect!!.left + stepIndex * stepWidth + cornerRadius
            }
            thumbCenter.x = barRect.right - cornerRadius
            thumbCenter.y = centerY
        }
    }

    /**
     * Only the first call, while trackBounds is null, builds the geometry, so it belongs after the
     * view has its final size; later calls only move the thumb. The method then stores the
     * listener and requests a redraw.
     */
    fun selectFont(stepIndex: Int, selectFontListener: FontGearListener) {
        if (trackBounds == null) {
            trackBounds = RectF(0f, 0f, viewWidth, viewHeight)

            val reduceDrawable =
                AppCompatResources.getDrawable(context, R.drawable.icon_typeface_reduce)
            // If either icon drawable cannot be loaded, the method returns here without storing
            // the listener or redrawing.
            reduceIcon = (reduceDrawable ?: return).toBitmap()
            // A square of reduceIconSize, inset 16dp from the left and centred vertically;
            // enlargeRect below mirrors it from the right edge.
            reduceRect = RectF(
                16.dipToPx(),
                (viewHeight - reduceIconSize) / 2f,
                16.dipToPx() + reduceIconSize,
                (viewHeight - reduceIconSize) / 2f + reduceIconSize
            )

            val enlargeDrawable =
                AppCompatResources.getDrawable(context, R.drawable.icon_typeface_enlarge)
            enlargeIcon = (enlargeDrawable ?: return).toBitmap()
            enlargeRect = RectF(
                viewWidth - 16.dipToPx() - enlargeIconSize,
                (viewHeight - enlargeIconSize) / 2f,
                viewWidth - 16.dipToPx(),
                (viewHeight - enlargeIconSize) / 2f + enlargeIconSize
            )

            // Distance between two neighbouring steps, keeping the same margin on both sides
            stepWidth = (viewWidth - reduceRect!!.left * 2) / (stepCount - 1)
            // Recomputed from the current height, replacing the values init derived from the 48dp
            // default.
            cornerRadius = viewHeight / 2f
            centerY = viewHeight / 2f
            thumbCenter.x = viewHeight / 2f
            thumbCenter.y = viewHeight / 2f
            updateThumb(stepIndex)
        } else {
            updateThumb(stepIndex)
        }
        listener = selectFontListener
        invalidate()
    }

    /**
     * Draws nothing until init has built the paints and selectFont has built the geometry and
     * loaded both icons.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (trackPaint == null ||
            tickPaint == null ||
            trackBounds == null ||
            reduceIcon == null ||
            reduceRect == null ||
            enlargeIcon == null ||
            enlargeRect == null
        ) {
            return
        }
        if (cacheBitmap == null) {
            // The static track, icons and step dots are rendered once into a cached bitmap
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // On the first frame the cache is filled and also drawn inside this block, so that
            // frame matches the later ones that take the else branch.
            cacheBitmap?.run {
                val bitmapCanvas = Canvas(this)
                bitmapCanvas.drawRoundRect(trackBounds!!, cornerRadius, cornerRadius, trackPaint!!)
                if (showIcons) {
                    bitmapCanvas.drawBitmap(reduceIcon!!, null, reduceRect!!, bitmapPaint)
                    bitmapCanvas.drawBitmap(enlargeIcon!!, null, enlargeRect!!, bitmapPaint)
                }
                if (showIcons) {
                    // With icons shown only steps 1 to stepCount - 2 get dots; the two ends are
                    // marked by the icons.
                    for (i in 1..stepCount - 2) {
                        bitmapCanvas.drawCircle(
                            reduceRect!!.left + i * stepWidth,
                            centerY,
                            dotSize / 2,
                            tickPaint!!
                        )
                    }
                } else {
                    // Without icons the end dots go at the reduce icon's centre and its mirror
                    // from the right edge, e.g. 23dp and 177dp for a 14dp icon in a 200dp view,
                    // while inner dots keep the stepWidth spacing.
                    for (i in 0..stepCount - 1) {
                        if (i == 0) {
                            bitmapCanvas.drawCircle(
                                reduceRect!!.centerX(),
                                centerY,
                                dotSize / 2,
                                tickPaint!!
                            )
                        } else if (i == stepCount - 1) {
                            bitmapCanvas.drawCircle(
                                width - reduceRect!!.centerX(),
                                centerY,
                                dotSize / 2,
                                tickPaint!!
                            )
                        } else {
                            bitmapCanvas.drawCircle(
                                reduceRect!!.left + i * stepWidth,
                                centerY,
                                dotSize / 2,
                                tickPaint!!
                            )
                        }
                    }
                }
                canvas.drawBitmap(cacheBitmap!!, 0f, 0f, null)
            }
        } else {
            canvas.drawBitmap(cacheBitmap!!, 0f, 0f, null)
        }
        // The bar, thumb and thumb dot are drawn every frame over the cache, so only they follow
        // updateThumb and the pressed colours.
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint!!)
        canvas.drawCircle(thumbCenter.x, centerY, thumbSize / 2, thumbPaint!!)
        canvas.drawCircle(thumbCenter.x, centerY, dotSize / 2, dotPaint!!)
    }

    /**
     * EXACTLY takes the given size, AT_MOST keeps the current value but caps it at the limit, and
     * UNSPECIFIED keeps the current value, which is the 200dp by 48dp default on the first pass.
     * Because the result is stored back, an AT_MOST pass can only keep or shrink the size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        viewWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> {
                widthMeasureSpecSize.toFloat()
            }
            MeasureSpec.AT_MOST -> {
                if (viewWidth > widthMeasureSpecSize) {
                    widthMeasureSpecSize.toFloat()
                } else {
                    viewWidth
                }
            }
            else -> viewWidth
        }
        viewHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> {
                heightMeasureSpecSize.toFloat()
            }
            MeasureSpec.AT_MOST -> {
                if (viewHeight > heightMeasureSpecSize) {
                    heightMeasureSpecSize.toFloat()
                } else {
                    viewHeight
                }
            }
            else -> viewHeight
        }
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }

    /**
     * Returning true for each event claims the whole gesture, so moves and the final up also
     * arrive here.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        if (reduceRect == null) {
            return false
        }
        var stepIndex = 0
        // Boundaries are shifted right by centerY: with a 16dp inset, 24dp half-height and 21dp
        // steps, x below 40dp picks step 0, x in (40, 61] picks step 1, and so on up to (187, 208]
        // for step 8.
        if (event.x < reduceRect!!.left + centerY) {
            stepIndex = 0
        } else {
            for (i in 0..stepCount - 1) {
                // Stops before i + 1 could pass stepCount - 1.
                if (i + 1 >= stepCount) {
                    break
                }
                if (event.x > reduceRect!!.left + centerY + i * stepWidth &&
                    event.x <= reduceRect!!.left + centerY + (i + 1) * stepWidth
                ) {
                    stepIndex = i + 1
                    break
                }
            }
            // Touches beyond the last step select the last one
            if (stepIndex == 0) {
                stepIndex = stepCount - 1
            }
        }
        updateThumb(stepIndex)
        // The listener hears the step on every event, including repeats of the same step during a
        // move.
        listener?.onStepSelected(stepIndex)
        // Down and move show the pressed colours; up, cancel and any other action restore the
        // normal ones.
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                thumbPaint?.color = pressedThumbColor
                dotPaint?.color = pressedDotColor
            }
            else -> {
                thumbPaint?.color = thumbColor
                dotPaint?.color = dotColor
            }
        }
        postInvalidate()
        return true
    }

    /**
     * Defaults are set first so the fields have values even when context is null; then no
     * attributes are read and the paints stay null, so onDraw draws nothing.
     */
    init {
        viewHeight = 48.dipToPx().toFloat()
        viewWidth = 200.dipToPx().toFloat()
        cornerRadius = viewHeight / 2.0f
        centerY = viewHeight / 2.0f

        stepCount = 9
        dotSize = 8.dipToPx().toFloat()
        thumbSize = 40.dipToPx().toFloat()
        reduceIconSize = 14.dipToPx().toFloat()
        enlargeIconSize = 20.dipToPx().toFloat()
        showIcons = true
        if (context != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.TypeFaceFontView, 0, 0
            )
            try {
                // Each attribute read falls back to the same default set above when the layout
                // does not give it.
                thumbSize = typedArray.getDimension(13,
                    40.dipToPx().toFloat())
                val bevelThumbColor = typedArray.getColor(12,
                    0x1A000000)
                thumbColor = typedArray.getColor(
                    8,
                    ContextCompat.getColor(context, R.color.white)
                )
                dotColor =
                    typedArray.getColor(
                        11,
                        ContextCompat.getColor(context, R.color.c5)
                    )
                pressedThumbColor = typedArray.getColor(
                    9,
                    ContextCompat.getColor(context, R.color.c5)
                )
                pressedDotColor = typedArray.getColor(
                    10,
                    ContextCompat.getColor(context, R.color.white)
                )
                dotSize = typedArray.getDimension(2,
                    8.dipToPx().toFloat())
                val tickColor = typedArray.getColor(1,
                    ContextCompat.getColor(context, R.color.c2))
                val trackColor = typedArray.getColor(0,
                    ContextCompat.getColor(context, R.color.c2))
                val barColor = typedArray.getColor(4,
                    ContextCompat.getColor(context, R.color.c3))
                reduceIconSize = typedArray.getDimension(5,
                    14.dipToPx().toFloat())
                enlargeIconSize = typedArray.getDimension(3,
                    20.dipToPx().toFloat())
                stepCount = typedArray.getInteger(7, 9)
                // The icons are shown when this integer attribute is 0, which is also its default.
                showIcons = typedArray.getInt(6, 0) == 0

                trackPaint = Paint().apply {
                    color = trackColor
                    // Setting alpha after color replaces the color's own alpha; 5 of 255 leaves
                    // the default track about 2% opaque. A colour the layout gives is drawn as is.
                    if (!typedArray.hasValue(0)) alpha = 5
                    isAntiAlias = true
                }
                barPaint = Paint().apply {
                    color = barColor
                    isAntiAlias = true
                }
                tickPaint = Paint().apply {
                    color = tickColor
                    // 20 of 255, about 8% opaque, unless the layout gives the colour.
                    if (!typedArray.hasValue(1)) alpha = 20
                    isAntiAlias = true
                }
                thumbPaint = Paint().apply {
                    color = thumbColor
                    isAntiAlias = true
                    // The thumb casts a 4dp blurred shadow moved 2dp down, in bevelThumbColor.
                    setShadowLayer(
                        4.dipToPx().toFloat(),
                        0f,
                        2.dipToPx().toFloat(),
                        bevelThumbColor
                    )
                }
                dotPaint = Paint().apply {
                    color = this@TypeFaceFontView.dotColor
                    isAntiAlias = true
                }
                bitmapPaint.isFilterBitmap = true
                bitmapPaint.isAntiAlias = true
            } finally {
                // Recycled in finally, so this happens even if a read throws.
                typedArray.recycle()
            }
        }
    }
}
