/*
 * Answers a PostUserContentEvent by showing TurnOnMessagePushDialog on MainActivity's fragment
 * manager, passing "Ugc" and null; the event's fields are never read.
 */
package app.ui.base

import app.dialog.TurnOnMessagePushDialog
import com.telrenia.android.localnews.core.eventbus.PostUserContentEvent
import com.telrenia.android.localnews.ui.MainActivity

class UgcSheetObserver(private val activity: MainActivity) : (PostUserContentEvent) -> Unit {
    override fun invoke(event: PostUserContentEvent) {
        TurnOnMessagePushDialog.show(
            activity.supportFragmentManager,
            "Ugc",
            null
        )
    }
}
