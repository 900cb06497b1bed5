package ui.pop

import android.widget.PopupWindow
import app.news.util.setStatusBarColor

class PopDismissListener(private val popup: BaseTipPopup) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // restore the saved status bar color
        val pop = popup
        // Zero means no color was saved, so the status bar is left alone.
        if (pop.savedStatusBarColor != 0) {
            setStatusBarColor(pop.activity, pop.savedStatusBarColor)
        }

        // Clears the current popup, then shows the next queued one.
        val element = pop.dismissCallback ?: return
        element.waiting = false

        element.current.toString()
        element.current = null
        element.showNext()
    }
}
