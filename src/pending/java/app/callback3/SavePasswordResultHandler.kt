/*
 * Starts the save-password UI from the hidden activity using the intent sender held in result.n,
 * tagged with the stored request code so the outcome returns to that activity.
 */
package app.callback3

import android.content.IntentSender

import androidx.credentials.playservices.HiddenActivity

import com.google.android.gms.auth.api.identity.SavePasswordResult

import kotlin.Unit
import kotlin.jvm.functions.Function1

class SavePasswordResultHandler(
    @JvmField val activity: HiddenActivity,
    @JvmField val requestCode: Int,
) : Function1<SavePasswordResult, Unit> {
    override fun invoke(result: SavePasswordResult) {
        try {
            activity.u = true
            activity.startIntentSenderForResult(
                result.n.intentSender,
                requestCode,
                null,
                0,
                0,
                0,
                null,
            )
        } catch (e: IntentSender.SendIntentException) {
            // A failed send passes n, which the !! requires to be non-null, to activity.a together
            // with CREATE_UNKNOWN and the exception message.
            activity.a(
                activity.n!!,
                "CREATE_UNKNOWN",
                "During save password, found UI intent sender failure: " + e.message,
            )
        }
    }
}
