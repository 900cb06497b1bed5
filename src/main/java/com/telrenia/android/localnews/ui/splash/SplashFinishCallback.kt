package com.telrenia.android.localnews.ui.splash

/**
 * Runs the splash's next step once the splash progress has ended.
 */
class SplashFinishCallback(private val next: () -> Unit) : () -> Unit {
    override fun invoke() {
        next()
    }
}
