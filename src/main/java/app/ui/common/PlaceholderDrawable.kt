/*
 * Placeholder that fills its bounds with a rounded rectangle in a colour resource and centres an
 * icon one third the size of the shorter side. The icon is resolved once at construction and
 * tinted when a tint colour resource is given. Each draw sizes and places it from the current
 * bounds, then paints the background and the icon in that order.
 */
package app.ui.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import com.telrenia.android.dailynews.R

class PlaceholderDrawable(context: Context, iconRes: Int = R.drawable.icon_picture_loading,tint: Int=0,colorRes: Int=R.color.c1_1, radiusDp: Int = 0) : Drawable() {
    /**
     * The radius is given in dp and turned into pixels with the display density.
     */
    private val cornerRadius: Float = radiusDp * context.resources.displayMetrics.density
    private val rect = RectF()
    private val paint: Paint = Paint()
    /**
     * A positive tint is read as a colour resource; the drawable is mutated before tinting so
     * other users of the same resource keep their colour, and a missing resource leaves no icon.
     */
    private val icon: Drawable? = if (tint > 0) {
        try {
            val drawable = context?.let {
                androidx.appcompat.content.res.AppCompatResources.getDrawable(it, iconRes)
            }?.mutate()
            drawable?.let { androidx.core.graphics.drawable.DrawableCompat.setTint(it, context.resources.getColor(tint)) }
            drawable
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            null
        }
    } else if (iconRes != 0) {
        androidx.core.content.ContextCompat.getDrawable(context, iconRes)
    } else {
        null
    }
    init {
        // Resource 0 names no colour: the placeholder keeps the plain one.
        paint.color = androidx.core.content.ContextCompat.getColor(context, if (colorRes != 0) colorRes else R.color.c1_1)
    }

    override fun draw(canvas: Canvas) {
        val target = icon
        // Nothing is drawn, not even the background, when there is no icon or the bounds have zero
        // width or height.
        if (target == null || bounds.height() == 0 || bounds.width() == 0) {
            return
        }
        rect.set(bounds)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        if (target is VectorDrawable) {
            //等比例缩放
            val w = target.intrinsicWidth
            val h = target.intrinsicHeight
            // The ratio is width over height, so the icon height follows from its chosen width.
            val ratio = w / (h * 1.0f)
            // Bounds 300x600 at the origin with a 24x24 icon give tw = 100 and th = 100, centred
            // on (150, 300).
            if (bounds.height() > bounds.width()) {
                // 背景高度大于宽度 以宽度为基准
                val tw = bounds.width()/3
                val th = (tw / ratio).toInt()
                target.setBounds(
                    bounds.centerX()-tw/2,
                    bounds.centerY()-th/2,
                    bounds.centerX()+tw/2,
                    bounds.centerY()+th/2,
                )
            } else {
                // 背景宽度大于高度 以高度为准
                val tw = bounds.height()/3
                val th = (tw / ratio).toInt()
                target.setBounds(
                    bounds.centerX()-tw/2,
                    bounds.centerY()-th/2,
                    bounds.centerX()+tw/2,
                    bounds.centerY()+th/2,
                )
            }
        } else {
            //等比例缩放
            val w = target.intrinsicWidth
            val h = target.intrinsicHeight
            val ratio = w / (h * 1.0f)
            if (bounds.height() > bounds.width()) {
                // 背景高度大于宽度 以宽度为基准
                val tw = bounds.width()/3
                val th = (tw / ratio).toInt()
                target.setBounds(
                    bounds.centerX()-tw/2,
                    bounds.centerY()-th/2,
                    bounds.centerX()+tw/2,
                    bounds.centerY()+th/2,
                )
            } else {
                // 背景宽度大于高度 以高度为准
                val tw = bounds.height()/3
                val th = (tw / ratio).toInt()
                target.setBounds(
                    bounds.centerX()-tw/2,
                    bounds.centerY()-th/2,
                    bounds.centerX()+tw/2,
                    bounds.centerY()+th/2,
                )
            }
        }
        target.draw(canvas)
    }

    /**
     * Alpha and the colour filter act on the background paint only; the icon is drawn unchanged.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent, since the rounded corners and alpha can leave parts of the bounds
     * uncovered.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
