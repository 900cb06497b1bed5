/*
 * Touch listener whose target type depends on kind. Kind 0 casts the target to NewsViewHolder,
 * tells its content view about the touch and never consumes the event. Any other kind casts to
 * TouchDialogFragment and returns its gesture detector's result.
 */
package app.newsdetail

import android.view.MotionEvent
import android.view.View
import app.dialog.TouchDialogFragment

class ViewTouchListener(private val v: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = when(kind){
        0 -> {
            // A kind that does not match the target's real type makes this cast throw
            // ClassCastException.
            val holder = (v as NewsViewHolder)
            holder.binding.contentView.onUserTouch()
            false
        }
        else -> {
            val fragment = (v as TouchDialogFragment)
            fragment.gestureDetector.onTouchEvent(event)
        }
    }
}
