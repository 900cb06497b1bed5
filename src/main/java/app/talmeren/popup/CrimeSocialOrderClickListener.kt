/*
 * Logs an analytics click, passes the "Social Order" label with no category and true to the
 * confirm callback; dismissal happens even without a callback.
 */
package app.talmeren.popup

import android.view.View
import kotlin.jvm.internal.Lambda
import app.news.util.Analytics

class CrimeSocialOrderClickListener(private val dialog: CrimeTypeDialog) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(p1: View) {
        Analytics.tracker.logEvent("TalmeRen_Type_Click", "Event", "Against_Public_Order")
        dialog.onConfirm?.invoke("Social Order", null, true)
        dialog.dismiss()
    }
}
