/*
 * On tap, logs a type-click analytics event tagged PublicSafety, passes "Public Safety" to the
 * dialog's onConfirm, then dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View
import app.news.util.Analytics

class PublicSafetyTypeClickHandler(private val dialog: CrimeTypeDialog) : (View) -> Unit {
    override operator fun invoke(v: View) {
        Analytics.logEvent("TalmeRen_Type_Click", "Event", "PublicSafety")
        dialog.onConfirm?.invoke("Public Safety", null, true)
       dialog.dismiss()
    }
}
