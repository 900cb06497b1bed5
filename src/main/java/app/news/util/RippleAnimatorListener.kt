/*
 * Animator listener that, when an animation ends, gives a list item's view the ripple_c1
 * background. It does this only while the item's context is a FragmentActivity that is not
 * finishing. The start, cancel and repeat callbacks do nothing.
 */
package app.news.util

import android.animation.Animator
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R

class RippleAnimatorListener(val holder: RecyclerView.ViewHolder?) :
    Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        (holder ?: return)
            .itemView.context.let { context ->
                if (context != null && context is FragmentActivity && !context.isFinishing)
                    holder.itemView.setBackgroundResource(R.drawable.ripple_c1)
            }

    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
