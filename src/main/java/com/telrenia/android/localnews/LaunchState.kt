package com.telrenia.android.localnews

/**
 * How the current launch came in, as the splash records it: a normal launch (not from a push)
 * and the news id a widget asked for (0 for none).
 */
object LaunchState {
    @JvmField
    var isNormalLaunch = true

    @JvmField
    var newsId = 0L
}
