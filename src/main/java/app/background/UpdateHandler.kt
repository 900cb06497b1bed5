package app.background

import android.content.Context
import android.content.Intent
import update.UpdateTracker

/** The new app is installed: the next start restarts the process instead of its set-up. */
object UpdateHandler : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        UpdateTracker.init(context)
        UpdateTracker.requestRestart()
    }
}
