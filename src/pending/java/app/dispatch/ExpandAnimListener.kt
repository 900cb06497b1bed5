/*
 * Passes each animation frame's value to the target. Kind 0 hands a Float to a WrapLayoutState.
 * Any other kind treats the value as an Int pixel height for an ExpandableTextView.
 */
package app.dispatch

import android.animation.ValueAnimator
import com.telrenia.android.localnews.widget.ExpandableTextView

class ExpandAnimListener(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> (target as WrapLayoutState).applyAnimationFraction(animation.animatedValue as Float)
            else -> {
                val params = (target as ExpandableTextView).layoutParams
                // Assigning layoutParams back to the view is what triggers a new layout; changing
                // the height field alone would not.
                params.height = animation.animatedValue as Int
                (target as ExpandableTextView).layoutParams = params
            }
        }
    }
}
