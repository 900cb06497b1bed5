package update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/** Registers the receiver of UpdateTracker.action, which hands the broadcast to its handler. */
object UpdateRegistrar {
    private var registered = false

    fun register(context: Context) {
        if (registered || UpdateTracker.action.isEmpty()) return
        registered = true
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                UpdateTracker.handler?.invoke(context, intent)
            }
        }
        ContextCompat.registerReceiver(
            context.applicationContext,
            receiver,
            IntentFilter(UpdateTracker.action),
            ContextCompat.RECEIVER_EXPORTED
        )
    }
}
