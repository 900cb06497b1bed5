/*
 * An animator drives loadBar's progress by copying each animated value into it.
 */
package ui.pop

import android.animation.ValueAnimator
import com.telrenia.android.dailynews.databinding.LayoutPostSuccessTipPopBinding

class ProgressAnimatorListener(
    private val binding: LayoutPostSuccessTipPopBinding
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        (animation.animatedValue as Float).toInt().let {
            binding.run {
                loadBar.progress = it
            }
        }
    }
}
