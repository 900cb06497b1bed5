package app.feed.ui

import androidx.recyclerview.widget.RecyclerView
import app.ad.AdController
import com.telrenia.android.dailynews.databinding.ItemMediaBinding

class MediaHolder2(val binding: ItemMediaBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * clearAction sets this to null after destroy, so a second clearAction call destroys nothing.
     */
    var player: AdController? = null

    // Releases the ad player attached to this holder
    var clearAction: () -> Unit = {
        player?.destroy()
        player = null
    }
}
