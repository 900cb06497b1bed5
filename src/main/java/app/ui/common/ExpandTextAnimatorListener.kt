/*
 * Swaps an ExpandableTextView's text around an expand or collapse animation, showing the full text
 * while it runs and the final text afterwards.
 */
package app.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import com.telrenia.android.localnews.widget.ExpandableTextView

/**
 * 展开文本动画监听
 */
class ExpandTextAnimatorListener(private val textView: ExpandableTextView) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        // Expanding is taken from the state before the animation, and the full text is shown so it
        // stays visible while the height changes.
        textView.expanding = !textView.collapsed
        textView.text = textView.originalText
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        textView.text = if (textView.collapsed) textView.collapsedText else textView.originalText
        val layoutParams = textView.layoutParams
        // Height goes back to WRAP_CONTENT so the view sizes to its final text; reassigning
        // layoutParams makes the view lay out again.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textView.layoutParams = layoutParams
    }
}
