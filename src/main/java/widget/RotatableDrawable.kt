/*
 * Wraps an optional inner drawable and draws it turned by a stored angle around the centre of its
 * own bounds. rotate stores the angle and asks for a redraw, and draw applies the turn inside a
 * saved canvas state. Bounds, state, alpha, colour filter and tint are passed straight to the
 * inner drawable, so it is laid out and styled as if it were drawn directly. With no inner
 * drawable nothing is drawn, and the intrinsic sizes are -1.
 */
package widget

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A drawable that draws another one turned by an angle around its centre: the refresh icon of
 * MainActivity's bottom bar, which spins while a tab refreshes.
 */
class RotatableDrawable(@Suppress("UNUSED_PARAMETER") resources: Resources, private val inner: Drawable?) : Drawable() {
    private var degrees = 0f

    /**
     * Stores the angle in degrees and invalidates, so the next frame picks it up; for example,
     * rotate(90f) draws the inner image a quarter turn clockwise.
     */
    fun rotate(degrees: Float) {
        this.degrees = degrees
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val drawable = inner ?: return
        val box = bounds
        // Restoring to the saved count undoes the rotation, so anything drawn later on the same
        // canvas is not turned.
        val count = canvas.save()
        canvas.rotate(degrees, box.exactCenterX(), box.exactCenterY())
        drawable.draw(canvas)
        canvas.restoreToCount(count)
    }

    override fun onBoundsChange(bounds: Rect) {
        // The inner drawable fills the same bounds, so its centre is the pivot used in draw.
        inner?.bounds = bounds
    }

    override fun onStateChange(state: IntArray): Boolean = inner?.setState(state) ?: false

    override fun isStateful(): Boolean = inner?.isStateful ?: false

    /**
     * -1 reports no intrinsic size, which is also what a null inner drawable gives.
     */
    override fun getIntrinsicWidth(): Int = inner?.intrinsicWidth ?: -1

    override fun getIntrinsicHeight(): Int = inner?.intrinsicHeight ?: -1

    override fun setAlpha(alpha: Int) {
        inner?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        inner?.colorFilter = colorFilter
    }

    override fun setTintList(tint: android.content.res.ColorStateList?) {
        inner?.setTintList(tint)
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
