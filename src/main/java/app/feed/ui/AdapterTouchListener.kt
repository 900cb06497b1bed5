/*
 * Tells the holder's content view about each touch and returns false, so the touch still reaches
 * normal handling.
 */
package app.feed.ui

import android.view.MotionEvent
import android.view.View

class AdapterTouchListener(val binding: NewsViewHolder2) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        binding.binding.contentView.onUserTouch()
        return false
    }
}
