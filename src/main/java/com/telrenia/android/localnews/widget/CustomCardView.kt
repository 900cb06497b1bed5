package com.telrenia.android.localnews.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.cardview.widget.CardView

/**
 * The push card: a tap reports whether it landed on the card's content (inside its padding) and
 * the x where it did, so the screen can swipe the card away from there or close.
 */
class CustomCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    private var onTouchCall: ((Boolean, Float) -> Unit)? = null

    fun setOnTouchCall(call: (isInside: Boolean, position: Float) -> Unit) {
        onTouchCall = call
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val call = onTouchCall ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            val inside = event.x >= paddingLeft && event.x <= width - paddingRight &&
                event.y >= paddingTop && event.y <= height - paddingBottom
            call(inside, event.x)
        }
        return true
    }
}
