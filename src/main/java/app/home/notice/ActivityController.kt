package app.home.notice

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Intents to the system screens the notice list sends the user to. */
class ActivityController {
    /** The app's notification settings. */
    fun toNotification(context: Context): Intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

    companion object {
        val instance by lazy { ActivityController() }
    }
}
