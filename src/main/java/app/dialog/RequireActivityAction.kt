/*
 * Runs the dialog's delUserContent in a coroutine scoped to the host activity rather than to the
 * dialog.
 */
package app.dialog

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RequireActivityAction(dialog: CommentOptionsDialog) :
    () -> Unit {
    private val dialog = dialog
    override fun invoke() {
        dialog.requireActivity().lifecycleScope.launch {
            dialog.delUserContent()
        }
    }

}
