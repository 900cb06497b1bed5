/*
 * On dismiss, clears waiting first, since showNext returns at once while it is set, and clears
 * current so the next pending entry is polled.
 */
package app.news.util

import app.ui.base.Dismissible
import java.util.Objects

class PopupDismissListener(val queue: PopupQueue) : Dismissible {
    override fun dismiss() {
        queue.waiting = false
        Objects.toString(queue.current)
        queue.current = null
        queue.showNext()
    }
}
