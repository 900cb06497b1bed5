package app.ui.common

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.NetworkUtils
import com.telrenia.android.dailynews.R

/**
 * The overlay a list shows when it could not load for want of a network: the no-network message;
 * a tap on it goes to the listener the list sets, with the view's tag telling it what to do: true
 * when the network is back (retry), false while it is still off (open the network settings).
 */
class NoNetworkView(context: Context) : FrameLayout(context) {

    private val message = TextView(context).apply {
        setText(R.string.App_No_NetWork)
        setTextColor(ContextCompat.getColor(context, R.color.t1))
        gravity = Gravity.CENTER
    }

    init {
        // Opaque, so the message is not drawn over the list it covers
        setBackgroundColor(ContextCompat.getColor(context, R.color.app_bg))
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Covers the parent: inserted first with MATCH_PARENT size, then brought to the front. */
    fun attachTo(parent: ViewGroup?) {
        parent?.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bringToFront()
    }

    fun setRetryListener(listener: View.OnClickListener) {
        setOnClickListener {
            tag = NetworkUtils.isNetworkAvailable(context)
            listener.onClick(it)
        }
    }
}
