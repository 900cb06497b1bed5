/*
 * Seeks the fragment's voice player when the user releases the seek bar; the other callbacks do
 * nothing.
 */
package newsdetail

import android.widget.SeekBar

class SeekBarListener constructor(private val detailFragment: NewsContentFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {
            // Progress is counted in seconds, so it is scaled to milliseconds; progress 30 seeks
            // to 30000.
            detailFragment.voicePlayer?.seekTo(it.progress * 1000L)
        }
    }
}
