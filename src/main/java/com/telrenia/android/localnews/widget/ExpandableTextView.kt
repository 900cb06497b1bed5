/*
 * Shows a text cut to its first three lines with a trailing "…", and a tap switches between that
 * and the whole text while animating the view's height. setOriginalText resets the state and shows
 * the whole text, then after layout fitCollapsedText measures it with a StaticLayout at the view's
 * text width. Only if the text runs past three lines does it build the cut text and turn on the
 * tap. toggle flips collapsed and animates layoutParams.height from the current height to the
 * measured height of the text it switches to.
 */
package com.telrenia.android.localnews.widget

import android.animation.ValueAnimator
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.common.ExpandTextAnimatorListener

/**
 * A news text that shows its first [COLLAPSED_LINES] lines, ending in "…", until it is tapped;
 * a tap grows it to the whole text and another shrinks it back, animating the height.
 * ExpandTextAnimatorListener shows the whole text while the height moves.
 */
class ExpandableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    var originalText: CharSequence = ""
        private set
    var collapsedText: CharSequence = ""
    var collapsed = true
    var expanding = false

    fun setOriginalText(text: CharSequence) {
        originalText = text
        collapsedText = text
        collapsed = true
        expanding = false
        setOnClickListener(null)
        isClickable = false
        setText(text)
        // Measuring waits for a layout pass, since textWidth is zero or less before the view has a
        // width, and fitCollapsedText then returns with no tap set.
        post { fitCollapsedText() }
    }

    private fun textWidth() = width - compoundPaddingLeft - compoundPaddingRight

    private fun layoutOf(text: CharSequence) =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, textWidth())
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier).build()

    private fun fitCollapsedText() {
        if (textWidth() <= 0) return
        val layout = layoutOf(originalText)
        if (layout.lineCount <= COLLAPSED_LINES) return
        // Two characters before the end of the third line are dropped to make room for the "…";
        // for example, a third line ending at 120 keeps characters 0 to 117. maxOf keeps the end
        // from going below 0 for very short lines.
        val end = maxOf(0, layout.getLineEnd(COLLAPSED_LINES - 1) - 2)
        collapsedText = SpannableStringBuilder(originalText.subSequence(0, end)).append("…")
        // The shown text changes only while collapsed, so a view already expanded keeps its whole
        // text.
        if (collapsed) text = collapsedText
        setOnClickListener { toggle() }
    }

    private fun toggle() {
        // The animation starts from the height on screen.
        val from = height
        collapsed = !collapsed
        val target = if (collapsed) collapsedText else originalText
        // The target height is the laid-out height of the text it switches to, plus the top and
        // bottom compound padding.
        val to = layoutOf(target).height + compoundPaddingTop + compoundPaddingBottom
        ValueAnimator.ofInt(from, to).apply {
            duration = 200
            addUpdateListener {
                val params = layoutParams
                params.height = it.animatedValue as Int
                layoutParams = params
            }
            addListener(ExpandTextAnimatorListener(this@ExpandableTextView))
            start()
        }
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
