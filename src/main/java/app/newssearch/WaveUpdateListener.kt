package app.newssearch

import android.animation.ValueAnimator
import com.telrenia.android.localnews.widget.WaveTextView

/** Moves one character of a WaveTextView to its animator's current height and redraws. */
class WaveUpdateListener(private val view: WaveTextView, private val index: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.offsets[index] = animation.animatedValue as Float
        view.invalidate()
    }
}
