package com.telrenia.android.localnews.ui.splash

/**
 * What the interstitial rules read of the start: whether the news section is the one in view
 * (false until a screen says so).
 */
object SplashTracker {
    @Volatile
    var isNewsSectionVisible = false
}
