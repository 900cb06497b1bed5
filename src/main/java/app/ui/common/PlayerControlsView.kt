package app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A web video page's seek bar and progress line; LARGE while the seek bar is dragged. */
class PlayerControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var controlSize = PlayerSize.NORMAL
        private set

    fun setSize(size: PlayerSize) {
        controlSize = size
        scaleY = if (size == PlayerSize.LARGE) 1.5f else 1f
    }
}
