/*
 * Forwards every touch to the owner's gesture detector and returns whether it consumed the event.
 */
package app.dialog

import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val owner: GestureDialog) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return owner.gestureDetector.onTouchEvent(event)
    }
}
