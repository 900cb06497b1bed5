package com.telrenia.android.localnews.ui.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Plays the location guide's ripple again each time it ends, so the confirm button keeps pointing itself out. */
class GuideClickAnimationListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.start()
    }
}
