package update

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Registers the receiver for UpdateTracker.action, the broadcast that tells this app an update
 * of it has taken place.
 */
object UpdateRegistrar {
    private var receiver: BroadcastReceiver? = null

    fun register(app: Application) {
        if (receiver != null || UpdateTracker.action.isEmpty()) return
        UpdateTracker.init(app)
        val r = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                UpdateTracker.onUpgrade(context, intent)
            }
        }
        val filter = IntentFilter(UpdateTracker.action)
        // The new app sends the broadcast, so the receiver is exported, but only to senders that
        // hold the app's signature permission (declared in the manifest).
        val permission = app.packageName + ".permission.UPGRADE"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(r, filter, permission, null, Context.RECEIVER_EXPORTED)
        } else {
            app.registerReceiver(r, filter, permission, null)
        }
        receiver = r
    }
}
