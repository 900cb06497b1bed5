/*
 * Logs an analytics click, passes a fixed type label, no category and true to the dialog's confirm
 * callback, then dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View
import kotlin.jvm.internal.Lambda
import app.news.util.Analytics

class CrimeDrugsClickListener(private val dialog: CrimeTypeDialog) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(p1: View) {
        Analytics.tracker.logEvent("TalmeRen_Type_Click", "Event", "Drug_Cyber")
        dialog.onConfirm?.invoke("Drugs And Cybercrime", null, true)
        dialog.dismiss()
    }
}
