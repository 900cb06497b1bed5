/*
 * When the animation it listens to ends, it starts the animator it was given; if that animator is
 * the same one, it plays in a loop.
 */
package newsdetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

/**
 * 动画结束时启动给定的动画
 */
internal class RestartOnEndListener(private val animator: ObjectAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.start()
    }
}
