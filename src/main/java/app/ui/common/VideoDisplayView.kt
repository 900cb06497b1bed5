package app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** The surface a video page's player draws on; its display mode says how the video is shown. */
class VideoDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {
    var mode = DisplayMode.NORMAL
        private set

    fun setDisplayMode(mode: DisplayMode) {
        this.mode = mode
    }
}
