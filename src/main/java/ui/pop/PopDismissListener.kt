package ui.pop

import android.widget.PopupWindow
import app.news.util.setStatusBarColor

class PopDismissListener(private val popup: BaseTipPopup) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // restore the saved status bar color
        // Zero means no color was saved, so the status bar is left alone.
        if (popup.savedStatusBarColor != 0) {
            setStatusBarColor(popup.activity, popup.savedStatusBarColor)
        }

        // Clears the current popup, then shows the next queued one.
        val element = popup.dismissCallback ?: return
        element.waiting = false

        element.current.toString()
        element.current = null
        element.showNext()
    }
}
