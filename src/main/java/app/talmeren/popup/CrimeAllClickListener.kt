/*
 * Handles the "all" choice: passes it with the given category and false to the dialog's confirm
 * callback, then dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View
import kotlin.jvm.internal.Lambda

class CrimeAllClickListener(private val dialog: CrimeTypeDialog, private val category: String?) : Lambda<Unit>(1),
    Function1<View, Unit> {
    override fun invoke(p1: View) {
        dialog.onConfirm?.invoke("all", category, false)
        dialog.dismiss()
    }
}
