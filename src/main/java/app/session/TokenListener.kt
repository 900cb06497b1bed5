/*
 * Acts as one shared completion callback: success logs the token at debug level, and failure logs
 * the task's exception as a warning.
 */
package app.session

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.InstallationTokenResult

/** Logs the Firebase installation token fetched at start-up. */
object TokenListener : OnCompleteListener<InstallationTokenResult> {
    override fun onComplete(task: Task<InstallationTokenResult>) {
        if (task.isSuccessful) {
            // A null result prints as the text null rather than throwing.
            Log.d("TokenListener", "installation token: ${task.result?.token}")
        } else {
            Log.w("TokenListener", "installation token failed: ${task.exception}")
        }
    }
}
