package app.ui.common

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R

/**
 * The overlay a list shows when it could not load for want of a network: the no-network message;
 * a tap on it retries through the listener the list sets.
 */
class NoNetworkView(context: Context) : FrameLayout(context) {

    private val message = TextView(context).apply {
        setText(R.string.App_No_NetWork)
        setTextColor(ContextCompat.getColor(context, R.color.t1))
        gravity = Gravity.CENTER
    }

    init {
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Covers the parent: inserted first with MATCH_PARENT size, then brought to the front. */
    fun attachTo(parent: ViewGroup?) {
        parent?.addView(this, 0, ViewGroup.LayoutParams(-1, -1))
        bringToFront()
    }

    fun setRetryListener(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }
}
