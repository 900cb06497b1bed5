/*
 * Wraps a CommentOptionsDialog as a no-argument function that dismisses it.
 */
package app.dialog

class DismissAction(val dialog: CommentOptionsDialog) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
    }
}
