/*
 * Animator listener whose four callbacks all do nothing, for places where a listener is required
 * but no reaction is wanted.
 */
package app.feed

import android.animation.Animator

class EmptyAnimatorListener:Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }
}
