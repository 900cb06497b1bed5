/*
 * On any touch of the card, clears the bottom bar's background to transparent and returns false,
 * so the touch is not consumed and click handling still runs.
 */
package app.feed.ui

import android.graphics.Color
import android.view.MotionEvent
import android.view.View

internal class ClearBackgroundTouchListener(
    private val owner: NewsCardViewHolder
) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        owner.binding.bottomBar.container.backgroundView
            .setBackgroundColor(Color.TRANSPARENT)
        return false
    }
}
