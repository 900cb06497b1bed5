package app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The progress line of a web video page, drawn in its progress style. */
class VideoProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    var progressStyle = ProgressStyle.NORMAL
        private set

    fun setStyle(style: ProgressStyle) {
        progressStyle = style
    }
}
