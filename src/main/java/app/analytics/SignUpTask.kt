package app.analytics

import android.content.Context
import app.analytics.event.RegisterEvent
import app.news.util.Analytics

/**
 * Reports that a new user signed up (the register event), queued by UserSession when the signed-in
 * user changes before the analytics are initialised.
 */
class SignUpTask(
    private val analytics: Analytics,
    private val context: Context,
    private val userId: String,
    private val userChanged: Boolean,
) : Runnable {
    override fun run() {
        if (userChanged && userId.isNotEmpty()) analytics.reportEvent(RegisterEvent())
    }
}
