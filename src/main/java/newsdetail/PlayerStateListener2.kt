/*
 * Keeps the fragment's play and pause icons in step with the player's playing state and schedules
 * TtsRetry one second after playback starts. It also logs with DEFAULT_FLAG each time the player
 * reaches STATE_READY.
 */
package newsdetail

import android.view.View
import com.google.android.exoplayer2.Player

class PlayerStateListener2(private val owner: NewsContentHtmlFragment): Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            owner.binding?.ivPause?.visibility = View.VISIBLE
            owner.binding?.ivPlay?.visibility = View.GONE
            owner.uiHandler.postDelayed({
                TtsRetry(owner)()
            }, 1000)
        } else {
            owner.binding?.ivPause?.visibility = View.GONE
            owner.binding?.ivPlay?.visibility = View.VISIBLE
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            owner.logImageNetwork(true, NewsContentHtmlFragment.DEFAULT_FLAG)
        }
    }
}
