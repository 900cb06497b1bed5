package app.feed

import android.view.View
import com.telrenia.android.dailynews.databinding.LayoutVoicePlayerBinding
import newsdetail.NewsContentFragment

/** The play button of a voice news: plays or pauses the page's voice player. */
class VoiceClickListener(
    private val fragment: NewsContentFragment,
    private val binding: LayoutVoicePlayerBinding,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val player = fragment.voicePlayer ?: return
        if (player.isPlaying) {
            player.pause()
        } else {
            if (player.currentPosition >= player.duration) player.seekTo(0L)
            player.play()
        }
    }
}
