package com.telrenia.android.localnews.ui.splash

/**
 * Runs the splash's next step once the new-user splash has waited out its animation and loads.
 */
class NewUserSplashCallback(private val next: () -> Unit) : () -> Unit {
    override fun invoke() {
        next()
    }
}
