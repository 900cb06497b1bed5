package ui.home.video

import app.ui.base.Dismissible

/**
 * Plays the page the user switched to once the interstitial shown on that switch is closed.
 */
class InsertDialogCallback(private val fragment: BaseVideoFragment, private val position: Int) : Dismissible {
    override fun dismiss() {
        fragment.videoAdapter.notifyPlay(position)
    }
}
