package floatinstance

import android.view.View
import android.view.ViewGroup

/** One floating window: its [view], laid over the screen's content while shown. */
class FloatWindowInstance(private val view: View) {
    fun isShown(): Boolean = view.parent != null

    fun hide() {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
