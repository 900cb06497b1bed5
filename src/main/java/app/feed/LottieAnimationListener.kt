/*
 * Hides the holder's lottiePlay view when an animation ends; start, cancel and repeat events do
 * nothing, so a cancelled animation leaves the view shown.
 */
package app.feed

import android.animation.Animator
import androidx.core.view.isVisible

class LottieAnimationListener(private val holder: VideoPagerAdapter.WebViewVideoViewHolder) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        holder.binding.lottiePlay.isVisible = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
