package app.splash

import android.animation.ValueAnimator
import android.view.View

/** Grows a view's width scale with the animator's value (0 to 1): the splash's weather divider. */
class ActivityController(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.scaleX = animation.animatedValue as Float
    }
}
