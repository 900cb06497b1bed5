package app.ui.common

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.telrenia.android.dailynews.R

/**
 * The no-network state of a list: a message over the list's container; a tap on it retries.
 */
class NoNetworkView(context: Context) : FrameLayout(context) {
    private val message = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.App_No_NetWork)
    }

    init {
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Adds this view over parent's content, filling it; a null parent leaves it unattached. */
    fun attachTo(parent: ViewGroup?) {
        parent?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setRetryListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
