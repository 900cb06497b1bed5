/*
 * Runs as a task that finds the view holder at one adapter position and plays a sequence of three
 * animators on its item view, with RippleAnimatorListener on the set; any exception is printed and
 * swallowed.
 */
package app.news.util

import android.animation.AnimatorSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 启动RecyclerView中指定位置Item的动画
 */
class AnimateItemRunnable(
    val recyclerView: RecyclerView,
    val position: Int
) : Runnable {

    override fun run() {
        try {
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            val animatorSet = AnimatorSet()
            animatorSet.addListener(RippleAnimatorListener(holder))
            val animateFadeInBack = createColorFadeAnimator(holder?.itemView)
            val animateFadeOutBack = createColorFadeAnimator(holder?.itemView)
            val animateFadeInFront = createColorFadeAnimator(holder?.itemView)
            // The chain runs the third animator first, then the first and finally the second.
            animatorSet.play(animateFadeInBack).before(animateFadeOutBack)
                .after(animateFadeInFront)
            animatorSet.start()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
