/*
 * On tap, logs a type-click analytics event tagged Property, passes "Property Crime" to the
 * dialog's onConfirm, then dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View
import app.news.util.Analytics

class PropertyTypeClickHandler(private val dialog: CrimeTypeDialog) : (View) -> Unit {
    override operator fun invoke(v: View) {
        Analytics.logEvent("TalmeRen_Type_Click", "Event", "Property")
    dialog.onConfirm?.invoke("Property Crime", null, true)
dialog.dismiss()
    }
}
