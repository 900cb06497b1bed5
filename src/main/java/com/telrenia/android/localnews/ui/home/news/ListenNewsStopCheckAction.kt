/*
 * Stops the listen-news audio when the player view is idle but audio is still marked active.
 */
package com.telrenia.android.localnews.ui.home.news

class ListenNewsStopCheckAction(private val activity: ListenNewsActivity) : () -> Unit {
    override fun invoke() {
        if (!activity.binding.playerView.isPlaying && activity.audioActive) activity.stopAudio(false)
    }
}
