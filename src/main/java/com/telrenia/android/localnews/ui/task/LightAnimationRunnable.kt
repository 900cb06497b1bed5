/*
 * Starts a looping light sweep across a day card and stores the animator in the activity's shared
 * animator field.
 */
package com.telrenia.android.localnews.ui.task

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

private class LightAnimationRunnable(
    private val activity: TaskActivity,
    private val dayLayout: ConstraintLayout,
    private val lightImage: ImageView
) : Runnable {
    override fun run() {
        lightImage.visibility = View.VISIBLE
        // Start one image-width left of the image's start position so the light enters from
        // outside the card; with a width of 40 it starts at -40. Widths read before layout are 0.
        lightImage.translationX = -lightImage.width.toFloat()
        // Sweep the light across the day card, repeating forever
        activity.animator = ObjectAnimator.ofFloat(
            lightImage,
            "translationX",
            dayLayout.width.toFloat()
        )
        // Each pass takes 3 seconds and jumps back to the left edge, with no end.
        activity.animator.duration = 3_000
        activity.animator.repeatCount = ValueAnimator.INFINITE
        activity.animator.repeatMode = ValueAnimator.RESTART
        activity.animator.start()
    }
}
