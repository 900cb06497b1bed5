/*
 * On tap, passes "all" to the dialog's onConfirm callback, then dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View

class AllTypesClickHandler(private val dialog: CrimeTypeDialog) : (View) -> Unit {
    override operator fun invoke(v: View) {
        dialog.onConfirm?.invoke("all", null, true)
    dialog.dismiss()
    }
}
