/*
 * Google One Tap sign-in that hands its result back through two callbacks. Building the object
 * registers a result launcher with the activity, so it has to be created before that activity
 * starts. initGoogleOneTap stores the callbacks, asks Play services for a sign-in intent and
 * starts it through the launcher. The launcher's callback then reads the credential, saves the
 * name and avatar as JSON under "third_auth_key" in MMKV, and reports provider code 3 with the id
 * and id token.
 */
package app.news.util

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import android.text.TextUtils
import com.google.android.gms.common.api.ApiException
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.tencent.mmkv.MMKV
import json.GsonProvider
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.telrenia.android.dailynews.R

/**
 * Google One Tap on the login screen: Play services offers a Google account and hands its id
 * token back (the launcher's callback reads it and calls onLoginSuccess(3, id, token)); no account,
 * no Play services or a cancel reach onLoginFail.
 */
class LoginViewModel(val activity: ComponentActivity) {
    val oneTapClient: SignInClient = Identity.getSignInClient(activity)
    var onLoginSuccess: ((Int, String, String) -> Unit)? = null
    var onLoginFail: (() -> Unit)? = null

    /**
     * This registers in the constructor because the Activity Result API rejects registrations made
     * after the activity has reached STARTED.
     */
    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { activityResult: ActivityResult ->
        try {
            // This throws ApiException when the result holds no credential, such as after a
            // cancel, and that lands in the catch below.
            val signInCredential = oneTapClient.getSignInCredentialFromIntent(activityResult.data)
            val googleIdToken = signInCredential.googleIdToken
            if (googleIdToken == null) {
                onLoginFail?.invoke()
                return@registerForActivityResult
            }
            Analytics.logEvent("Me_Login_AutoGoogle_Login_Success")
            val nickName = signInCredential.displayName
            val avatar = signInCredential.profilePictureUri?.toString()
            // An empty id still fails the login, even though the success event has already
            // been logged.
            if (TextUtils.isEmpty(signInCredential.id)) {
                onLoginFail?.invoke()
                return@registerForActivityResult
            }
            // Provider code 3 here matches the one passed to onLoginSuccess; a missing avatar is
            // saved as an empty string.
            val thirdAuthModel = ThirdAuthModel(nickName, avatar ?: "", 3)
            try {
                // A failed save is swallowed, so the login still completes without the stored
                // profile.
                MMKV.defaultMMKV().encode("third_auth_key", GsonProvider.getGson().toJson(thirdAuthModel))
            } catch (e: Exception) {
                e.toString()
            }
            onLoginSuccess?.invoke(3, signInCredential.id, googleIdToken)
        } catch (e: ApiException) {
            // Only ApiException from reading the credential is turned into onLoginFail.
            e.printStackTrace()
            onLoginFail?.invoke()
        }
    }

    fun initGoogleOneTap(onSuccess: (Int, String, String) -> Unit, onFail: () -> Unit) {
        // The handlers are set before beginSignIn, because both the failure paths and the launcher
        // callback read these fields.
        onLoginSuccess = onSuccess
        onLoginFail = onFail
        // Turning off the authorized-accounts filter offers every Google account on the device;
        // the server client id makes the id token meant for the backend.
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
                    // Listeners tied to the activity are dropped when it stops, so a result
                    // arriving after that calls neither handler.
                    launcher.launch(IntentSenderRequest.Builder(it.pendingIntent.intentSender).build())
                }
                .addOnFailureListener(activity) { onLoginFail?.invoke() }
        } catch (e: Exception) {
            // Only errors thrown by the beginSignIn call itself reach here; asynchronous failures
            // arrive through the failure listener.
            onLoginFail?.invoke()
        }
    }
}
