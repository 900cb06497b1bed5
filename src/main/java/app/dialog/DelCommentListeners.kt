package app.dialog

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Confirms the delete: the dialog's comment or reply is deleted through DelCommentContinuation. */
class DelCommentOkListener(private val dialog: DelCommentDialog) : () -> Unit {
    override fun invoke() {
        dialog.lifecycleScope.launch { DelCommentContinuation(dialog)() }
    }
}

/** Keeps the comment and closes the dialog. */
class DelCommentCancelListener(private val dialog: DelCommentDialog) : () -> Unit {
    override fun invoke() = dialog.dismiss()
}
