/*
 * Logs an analytics click, passes the "Other Crime" label with no category and true to the confirm
 * callback, then dismisses the dialog.
 */
package app.talmeren.popup

import android.view.View
import kotlin.jvm.internal.Lambda
import app.news.util.Analytics

class CrimeOtherClickListener(private val dialog: CrimeTypeDialog) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(p1: View) {
        Analytics.tracker.logEvent("TalmeRen_Type_Click", "Event", "Other")
        dialog.onConfirm?.invoke("Other Crime", null, true)
        dialog.dismiss()
    }
}
