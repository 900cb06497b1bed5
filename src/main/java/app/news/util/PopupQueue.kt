/*
 * Shows queued popups and dialog fragments one at a time, with delayed steps run on the main
 * looper. enqueue appends to pending, and showNext moves the head into current and shows it. It
 * then sets waiting, which blocks further showNext calls until a dismiss callback clears it and
 * calls showNext again. Nothing is shown until running is true, tip popups also need anchorView,
 * and dialogs need fragmentManager.
 */
package app.news.util

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.AddAppShortCutEvent
import dialog.AddShortcutDialog
import ui.pop.BaseTipPopup as BaseQueuePopWindow
import app.ui.base.BaseBottomDialogFragment as BaseBindingDialogFragment
import java.util.LinkedList
import java.util.Objects

class PopupQueue {
    /**
     * First in, first out: offer appends and poll returns the head, or null when empty.
     */
    var pending = LinkedList<Any>()
    val handler = Handler(Looper.getMainLooper())

    var current: Any? = null
    /**
     * While false, showNext does nothing; this class never sets it.
     */
    var running = false
    var waiting = false
    var fragmentManager: FragmentManager? = null
    var anchorView: View? = null
    var tag: String = "Main"

    /**
     * A null entry is ignored rather than queued.
     */
    fun enqueue(e: Any?) {
        if (e != null) {
            e.toString()
            pending.offer(e)
        }
    }

    fun onCurrentDismissed() {
        Objects.toString(current)
        // A window that is not on screen gets no dismiss callback of its own, so the queue stops
        // waiting on it: showNext drops it once marked dismissed, or shows it again. A shown popup
        // or dialog still clears waiting through its own dismiss listener.
        if ((current as? BaseQueuePopWindow)?.isShowing == false) {
            waiting = false
        }
        showNext()
    }

    fun showNext() {
        if (!running || waiting) return
        if (current == null) {
            // A current entry left over from an earlier call, such as a blocked popup, is tried
            // again before any pending one.
            current = pending.poll()
        }
        // This dialog is never shown here; a sticky AddAppShortCutEvent is posted instead and the
        // queue moves on 300 ms later without setting waiting.
        if (current is AddShortcutDialog) {
            val shortcutEvent = AddAppShortCutEvent()
            ViewModelHolder.getViewModel<EventBusViewModel>()
                ?.postSticky(false, AddAppShortCutEvent::class.java.name, shortcutEvent)
            handler.postDelayed({
                current = null
                showNext()
            }, 300L)
            return
        }
        if (current is BaseBindingDialogFragment<*> && !(current as BaseBindingDialogFragment<*>).isFullscreen) {
            if (current == null) return
            val popup = current as BaseBindingDialogFragment<*>
            // Only dialogs that are not cancelable on touch are shown; any other is dropped and
            // the next entry tried.
            if (!popup.isCancelableOnTouch) {
                // With no fragmentManager the dialog stays current and waiting stays false, so a
                // later showNext retries it.
                fragmentManager?.run {
                    popup.show(this, PopupDismissListener(this@PopupQueue))
                    waiting = true
                    Objects.toString(current)
                }
            } else {
                Objects.toString(popup)
                current = null
                showNext()
            }
        }
        if (current is BaseQueuePopWindow) {
            // Any exception thrown while showing is caught, and the return statements inside leave
            // showNext entirely.
            runCatching {
                val anchor = anchorView
                // Without an anchor the popup stays current for a later retry.
                if (current == null || current !is BaseQueuePopWindow || anchor == null) return
                val popup = current as BaseQueuePopWindow
                if (!popup.isBlocked) {
                    Objects.toString(current)
                    // A popup already marked dismissed is skipped instead of shown.
                    if (popup.mDismissed) {
                        Objects.toString(popup)
                        current = null
                        showNext()
                        return
                    }
                    popup.dismissCallback = this@PopupQueue
                    popup.showAsDropDown(anchor)
                    waiting = true
                    Objects.toString(current)
                } else {
                    // A blocked popup stays current with waiting false, so each later showNext
                    // tries it again.
                    Objects.toString(current)
                }
            }
        }
    }

    fun pendingCount(): Int = pending.size
}
