/*
 * On tap, logs a type-click analytics event tagged Violence, passes "Violent Crime" to the
 * dialog's onConfirm, then dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View
import app.news.util.Analytics

class ViolenceTypeClickHandler(private val dialog: CrimeTypeDialog) : (View) -> Unit {
    override operator fun invoke(v: View) {
        Analytics.logEvent("TalmeRen_Type_Click", "Event", "Violence")
      dialog.onConfirm?.invoke("Violent Crime", null, true)
        dialog.dismiss()
    }
}
