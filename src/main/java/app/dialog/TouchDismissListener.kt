/*
 * On any touch, hides the rate dialog's keyboard if it is shown; returns false so the touch still
 * reaches other handlers.
 */
package app.dialog

import android.view.MotionEvent
import android.view.View
import com.telrenia.android.dailynews.databinding.RateDialogBinding

class TouchDismissListener(private val owner: RateDialog, private val binding: RateDialogBinding) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (owner.keyboardShown) {
            owner.hideKeyboard(binding)
        }
        return false
    }
}
