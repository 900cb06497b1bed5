/*
 * Starts the sign-in UI from the hidden activity using the intent sender in result.n and the
 * stored request code, so the activity receives the outcome as a result.
 */
package app.callback3

import android.content.IntentSender

import androidx.credentials.playservices.HiddenActivity

import com.google.android.gms.auth.api.identity.BeginSignInResult

import kotlin.Unit
import kotlin.jvm.functions.Function1

class SignInResultHandler(
    @JvmField val activity: HiddenActivity,
    @JvmField val requestCode: Int,
) : Function1<BeginSignInResult, Unit> {
    override fun invoke(result: BeginSignInResult) {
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
            // On a send failure, n must be non-null for the !!, and the error type passed is
            // GET_UNKNOWN rather than a CREATE one.
            activity.a(
                activity.n!!,
                "GET_UNKNOWN",
                "During begin sign in, one tap ui intent sender failure: " + e.message,
            )
        }
    }
}
