/*
 * Restarts the held animator each time the observed animation ends, which loops it if both are the
 * same animator.
 */
package newsdetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class RestartAnimatorListener(private val animator: ObjectAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.start()
    }
}
