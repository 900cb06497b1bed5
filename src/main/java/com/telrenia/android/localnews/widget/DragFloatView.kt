/*
 * Lets the user drag this view within its parent's bounds and, on release, slides it to the left
 * or right edge. The parent's size is captured on each down event and used for all clamping and
 * snapping. A tap that does not move the view counts as a click only while the view rests at an
 * edge.
 */
package com.telrenia.android.localnews.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kotlin.math.sqrt

class DragFloatView : FrameLayout {
    private var lastRawX: Int = 0
    private var lastRawY: Int = 0
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var moved: Boolean = false

    /**
     * Must be assigned before the first tap at an edge, otherwise reading this lateinit property
     * throws.
     */
    lateinit var onClickLister: () -> Unit
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true

                moved = false

                // Keeps the parent from intercepting the following move events, so it cannot take
                // over the drag.
                parent.requestDisallowInterceptTouchEvent(true)
                lastRawX = rawX
                lastRawY = rawY
                if (parent != null) {
                    val parent = parent as ViewGroup
                    screenHeight = parent.height
                    screenWidth = parent.width
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val wasMoved = moved
                // Only becomes true once a parent size has been captured, so with a zero size the
                // drag never counts as moved.
                moved = screenHeight > 0 && screenWidth != 0
                val dx = rawX - lastRawX
                val dy = rawY - lastRawY
                val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
                // Moves under 10px from the last applied point are ignored without updating it, so
                // small steps add up. For example, 6px then 6px gives 12px and moves the view. A
                // small step leaves moved as it was before this event.
                if (distance < 10) {
                    moved = wasMoved
                    return true
                }

                var left = x + dx
                var top = y + dy
                // Clamps x to 0..parentWidth - width. For example, with parent 1080, view 120, x
                // 1000 and dx 50, the result 1050 is held at 960. The last raw point still
                // advances, so the finger's offset from the view is not kept.
                if (left < 0) {
                    left = 0f
                } else if (left > screenWidth - width) {
                    left = (screenWidth - width).toFloat()
                }
                // The vertical bounds are checked against the new position
                if (top < 0) {
                    top = 0f
                } else if (top + height > screenHeight) {
                    top = (screenHeight - height).toFloat()
                }

                x = left
                y = top
                lastRawX = rawX
                lastRawY = rawY
            }

            MotionEvent.ACTION_UP -> {
                // A release without movement at either edge fires the click and returns false. Any
                // other release snaps the view instead.
                if (!moved && (x == 0f || x == (screenWidth - width).toFloat())) {
                    isPressed = false
                    onClickLister()
                    return false
                }

                isPressed = false

                // Compares raw X with half the parent width. For example, with parent 1080, view
                // 120, x 500 and raw X 600, the view moves right by 460 to 960 over 500ms.
                if (rawX >= screenWidth / 2) {
                    animate()
                        .setInterpolator(DecelerateInterpolator())
                        .setDuration(500)
                        .xBy(screenWidth - width - x)
                        .start()
                } else {
                    ObjectAnimator.ofFloat(this, "x", x, 0f)
                        .also {
                            it.interpolator = DecelerateInterpolator()
                            it.duration = 500
                        }
                        .start()
                }
            }
        }
        return true
    }
}
