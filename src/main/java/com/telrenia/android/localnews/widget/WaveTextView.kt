/*
 * Text view that draws its characters one by one, shifting each vertically by its entry in
 * offsets. It runs one endless animator per character, each wired to a WaveUpdateListener with
 * that character's index. The animators are built from the text present at construction and start
 * immediately. They are cancelled on detach and restarted on attach.
 */
package com.telrenia.android.localnews.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.newssearch.WaveUpdateListener

class WaveTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    val offsets = ArrayList<Float>()
    val animators = ArrayList<ValueAnimator>()

    init {
        for (i in text.indices) {
            offsets.add(DEFAULT_OFFSET.toFloat())
        }

        // set animation
        var index = 0
        for (c in text) {
            // One keyframe per position; only this char's own frame is raised.
            val frames = mutableListOf<Float>()
            frames.add(DEFAULT_OFFSET.toFloat())
            // The range 0..text.length is inclusive, so with the leading frame each animator has
            // length + 2 keyframes. For "abc", the frames for index 1 are 0, 0, -20, 0, 0.
            for (j in 0..text.length) {
                if (index == j) frames.add(-20f)
                else frames.add(DEFAULT_OFFSET.toFloat())
            }

            val animator = ValueAnimator.ofFloat(*frames.toFloatArray())
            // 200 ms per character beyond the first, so a single-character text gets a duration of
            // 0.
            animator.duration = 200L * (text.length - 1)
            // -1 is ValueAnimator.INFINITE, so these animators stop only through cancel.
            animator.repeatCount = -1
            animator.addUpdateListener(WaveUpdateListener(this, index))
            animators.add(animator)
            animator.start()

            index++
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Resume animation
        for (animator in animators) {
            // cancel on detach leaves isStarted false, so reattaching restarts every animator from
            // its first frame.
            if (!animator.isStarted) animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stop animation
        for (animator in animators) {
            animator.cancel()
        }
    }

    /**
     * Draws each character at a running x that starts at paddingLeft, using only the default text
     * color. Characters past the end of offsets, such as those from text set after construction,
     * fall back to DEFAULT_OFFSET.
     */
    override fun onDraw(canvas: Canvas) {
        val colors = textColors
        val defaultColor = colors.defaultColor
        val paint = paint
        paint.color = defaultColor
        val textContent = text.toString()
        var currentX = paddingLeft.toFloat()
        var offset = 0
        val baseY = baseline.toFloat()

        canvas.save()

        for (ch in textContent) {
            val text = ch.toString()
            val charWidth = paint.measureText(text)
            canvas.drawText(
                text,
                currentX,
                baseY + offsets.getOrElse(offset) { DEFAULT_OFFSET.toFloat() },
                paint
            )
            currentX += charWidth
            offset++
        }

        canvas.restore()
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
