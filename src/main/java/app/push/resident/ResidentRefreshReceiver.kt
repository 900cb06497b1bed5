/*
 * Starts a resident notification refresh when its broadcast arrives, behind a chain of guards.
 * There must be a context, full-screen permission, the resident switch on in MMKV, no trigger
 * within the last second and no refresh already pending. The work then runs on an IO coroutine
 * that loads and caches the push config, logs taps, claims pendingRefresh under a lock and hands a
 * RefreshCallback to TaskRunner. RefreshCallback later clears pendingRefresh and refreshing, which
 * ties the two classes together.
 */
package app.push.resident

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.PushConfig
import com.tencent.mmkv.MMKV
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import core.push.data.PushDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notification.NotificationFactory
import task.TaskRunner
import app.news.util.Analytics
import app.news.util.FullScreenPermissionChecker
import app.news.util.NewsCoroutines
import util.loadStartTime

class ResidentRefreshReceiver : BroadcastReceiver() {

    /**
     * Set only for taps (INTENT_KEY_FROM 1), so a failed load knows to replace the refreshing
     * notification.
     */
    var refreshing = false
    var pendingRefresh = false
    val repo = PushDataSource.instance
    var status: Int = 0
    /**
     * Loaded on first use and reused by later broadcasts to this instance.
     */
    var config: PushConfig? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }

        if (!FullScreenPermissionChecker.isGranted(context)) {
            return
        }

        // The switch defaults to on, and also reads as on when reading it fails.
        val residentSwitch = try {
            MMKV.defaultMMKV().decodeBool("key_is_open_resident", true)
        } catch (e: Exception) {
            e.toString()
            true
        }

        if (!residentSwitch) {
            return
        }

        // Ignore repeated triggers within one second
        val now = System.currentTimeMillis()
        // loadStartTime is shared top-level state. For example, a trigger 400 ms after the last
        // start returns here, while one 1000 ms or more later, or in the same millisecond, goes on
        // and restarts the window.
        val isDuplicate = 1L <= now - loadStartTime && now - loadStartTime < 1000
        if (isDuplicate) {
            return
        }
        loadStartTime = now

        // Quick exit without the lock; the locked check below makes the final decision.
        if (pendingRefresh) {
            return
        }

        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            status = intent?.getIntExtra("INTENT_KEY_STATUS", 0) ?: 0

            if (this@ResidentRefreshReceiver.config == null) {
                this@ResidentRefreshReceiver.config =
                    PushNotifyTask.instance.getLocalPushConfig("8", status)
            }
            this@ResidentRefreshReceiver.config.toString()
            if (this@ResidentRefreshReceiver.config == null) {
                return@launch
            }

            // INTENT_KEY_FROM 1 marks a tap on the refresh control; a missing intent or extra
            // reads as -1 and skips both the click event and the refreshing notification.
            when (intent?.getIntExtra("INTENT_KEY_FROM", -1)) {
                1 -> {
                    Analytics.tracker.logEvent("Notification_Bar_Refresh_Click")
                }
            }

            // Test-and-set under the receiver's lock: only the caller that finds false goes on,
            // leaving the flag true until RefreshCallback clears it.
            if (synchronized(this@ResidentRefreshReceiver) { !pendingRefresh.also { pendingRefresh = true } }) {

                when (intent?.getIntExtra("INTENT_KEY_FROM", -1)) {
                    1 -> {
                        try {
                            refreshing = true
                            val refreshNotify = NotificationFactory.buildRefreshingNotification(context)
                            NotificationManagerCompat.from(context).notify(10001, refreshNotify)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.toString()
                        }
                    }
                }

                TaskRunner.run(NewsApplication.INSTANCE, RefreshCallback(this@ResidentRefreshReceiver, context, this@ResidentRefreshReceiver.config))
            }
        }
    }

    companion object
}
