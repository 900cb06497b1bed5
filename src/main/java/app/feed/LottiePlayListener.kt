/*
 * Animator listener tied to one video holder that hides the holder's lottiePlay view when the
 * animation ends; start, cancel and repeat do nothing.
 */
package app.feed

import android.animation.Animator
import android.view.View
import app.feed.VideoPagerAdapter.ExoVideoViewHolder

class LottiePlayListener(val holder: ExoVideoViewHolder) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        holder.binding.lottiePlay.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
