package ui.home.video

import app.ui.base.Dismissible

/**
 * Plays the page the user switched to once the VIP guide shown on that switch is closed.
 */
class VipGuideCallback(private val fragment: BaseVideoFragment, private val position: Int) : Dismissible {
    override fun dismiss() {
        fragment.videoAdapter.notifyPlay(position)
    }
}
