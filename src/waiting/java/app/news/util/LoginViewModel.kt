package app.news.util

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.callback.TaggedCallback
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.telrenia.android.dailynews.R

/**
 * Google One Tap on the login screen: Play services offers a Google account and hands its id
 * token back (TaggedCallback reads the result and calls onLoginSuccess(3, id, token)); no account,
 * no Play services or a cancel reach onLoginFail.
 */
class LoginViewModel(val activity: ComponentActivity) {
    val oneTapClient: SignInClient = Identity.getSignInClient(activity)
    var onLoginSuccess: ((Int, String, String) -> Unit)? = null
    var onLoginFail: (() -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        TaggedCallback(this, 3) as ActivityResultCallback<ActivityResult>
    )

    fun initGoogleOneTap(onSuccess: (Int, String, String) -> Unit, onFail: () -> Unit) {
        onLoginSuccess = onSuccess
        onLoginFail = onFail
        val request = BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(activity.getString(R.string.default_web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .build()
        try {
            oneTapClient.beginSignIn(request)
                .addOnSuccessListener(activity) {
                    launcher.launch(IntentSenderRequest.Builder(it.pendingIntent.intentSender).build())
                }
                .addOnFailureListener(activity) { onLoginFail?.invoke() }
        } catch (e: Exception) {
            onLoginFail?.invoke()
        }
    }
}
