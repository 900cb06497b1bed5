/*
 * Launches the PendingIntent for public key credential creation from the hidden activity under the
 * stored request code, so the result comes back to that activity's onActivityResult.
 */
package app.callback3

import android.app.PendingIntent
import android.content.IntentSender

import androidx.credentials.playservices.HiddenActivity

import kotlin.Unit
import kotlin.jvm.functions.Function1

class PublicKeyResultHandler(
    @JvmField val activity: HiddenActivity,
    @JvmField val requestCode: Int,
) : Function1<PendingIntent, Unit> {
    override fun invoke(intent: PendingIntent) {
        try {
            activity.u = true
            // No fill-in intent, zero flag values and no options bundle are passed.
            activity.startIntentSenderForResult(
                intent.intentSender,
                requestCode,
                null,
                0,
                0,
                0,
                null,
            )
        } catch (e: IntentSender.SendIntentException) {
            // n must be non-null here or the !! throws, and the error type passed is
            // CREATE_UNKNOWN.
            activity.a(
                activity.n!!,
                "CREATE_UNKNOWN",
                "During public key credential, found IntentSender failure on public key creation: " + e.message,
            )
        }
    }
}
