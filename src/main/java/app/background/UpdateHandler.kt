package app.background

import android.content.Context
import android.content.Intent
import com.tencent.mmkv.MMKV

/**
 * Handles the app's upgrade broadcast (UpdateTracker.handler): marks the update as one to apply
 * now, which ResetUpdateAction acts on at the next start.
 */
object UpdateHandler : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        try {
            MMKV.defaultMMKV().encode("key_update_app_now", true)
        } catch (e: Exception) {
            e.toString()
        }
    }
}
