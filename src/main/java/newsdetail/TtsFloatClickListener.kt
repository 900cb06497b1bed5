package newsdetail

import android.view.View
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity

/** A tap on the floating listen button pauses the reading, or goes on with it. */
class TtsFloatClickListener(@Suppress("UNUSED_PARAMETER") activity: NewsDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AudioService.isPlaying) AudioService.sendPauseBroadcast() else AudioService.playAudioType(AudioService.audioType)
    }
}
