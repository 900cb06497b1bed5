/*
 * Keeps the audio player UI of a NewsContentFragment in step with an ExoPlayer. Once the media is
 * ready, it fills in the duration text, sets the seek bar range, attaches the seek listener and
 * starts playback if autoPlay is on. When playback starts or stops, it swaps the play and pause
 * visuals. While playing, it schedules progress updates on the fragment's main handler.
 */
package newsdetail

import android.annotation.SuppressLint
import android.view.View
import com.google.android.exoplayer2.Player
import com.telrenia.android.dailynews.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class PlayerStateListener constructor(private val fragment: NewsContentFragment) : Player.Listener {

    @SuppressLint("SetTextI18n")
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            fragment.voicePlayerBinding?.let { binding ->
                fragment.voicePlayer?.let {
                    fragment.binding?.lottiePlay?.visibility = View.VISIBLE
                    fragment.binding?.lottiePlay?.playAnimation()
                    // The duration is in milliseconds and is formatted in UTC so no time zone
                    // offset is added; 125000 ms becomes "02:05".
                    val duration = it.duration
                    val date = Date(duration)
                    fragment.defaultTime = SimpleDateFormat("mm:ss").apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }.format(date)
                    // The seek bar counts whole seconds, matching the seconds-to-milliseconds
                    // conversion in SeekBarListener; 125000 ms gives a max of 125.
                    binding.seekBar.max = (it.duration / 1000).toInt()
                    binding.timeText.text = "00:00/${fragment.defaultTime}"
                    binding.seekBar.setOnSeekBarChangeListener(SeekBarListener(fragment))
                    if (fragment.autoPlay) {
                        it.play()
                    }
                }
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            fragment.binding?.lottiePlay?.visibility = View.VISIBLE
            fragment.binding?.ivPlay?.visibility = View.GONE
            fragment.voicePlayerBinding?.playButton?.setImageResource(R.drawable.ic_details_suspend)
            // The first progress refresh is posted one second after playback starts.
            fragment.mainHandler.postDelayed({ fragment.updateProgress() }, 1000L)
        } else {
            fragment.binding?.lottiePlay?.visibility = View.GONE
            fragment.binding?.ivPlay?.visibility = View.VISIBLE
            fragment.voicePlayerBinding?.playButton?.setImageResource(R.drawable.ic_details_play)
        }
    }
}
