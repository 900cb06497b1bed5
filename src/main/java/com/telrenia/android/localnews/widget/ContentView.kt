package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewConfiguration
import android.widget.LinearLayout

/**
 * The content block of a news item. A touch anywhere on the item reaches it through
 * [onUserTouch], which shows the pressed state for a moment; [hasImage] tells items with a
 * picture from those without.
 */
class ContentView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var hasImage = false

    private val unpress = Runnable { isPressed = false }

    fun onUserTouch() {
        isPressed = true
        removeCallbacks(unpress)
        postDelayed(unpress, ViewConfiguration.getPressedStateDuration().toLong())
    }
}
