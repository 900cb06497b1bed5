/*
 * Reacts to the system dialog-close broadcast only while the app is not started. When the reason
 * extra is the home key or recent apps, it runs three PushNotifyTask steps after a 3-second wait
 * on the IO scope. A shared lastShowTime throttle drops events that arrive 1–500 ms after the last
 * handled one.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.news.util.NewsCoroutines
import util.lastShowTime
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeWatcherReceiver : BroadcastReceiver() {

    val reasonKey = "reason"
    val homeKeyValue = "homekey"
    val recentAppsValue = "recentapps"

    override fun onReceive(context: Context?, intent: Intent?) {
        // Skip events that arrive within 500 ms of the last handled one
        val currentTimeMillis = System.currentTimeMillis()
        val interval = currentTimeMillis - lastShowTime
        var tooFrequent = true
        // For example, an interval of 300 is skipped. An interval of 0, a negative one, or 501 and
        // up is handled and resets lastShowTime, so a clock that moves backwards never blocks
        // events.
        if (interval !in 1L..500L) {
            lastShowTime = currentTimeMillis
            tooFrequent = false
        }
        if (!tooFrequent) {
            if (!AppLifecycleCallbacks.appStarted && null != intent) {
                val reason: String? = intent.getStringExtra(reasonKey)
                intent.action
                if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                    NewsCoroutines.ioScope.launch {
                        delay(3000)
                        // Locking on the receiver instance makes delayed launches from this
                        // instance run the push steps one at a time.
                        synchronized(this@HomeWatcherReceiver) {
                            if (reason == homeKeyValue || reason == recentAppsValue) {
                                run {
                                    PushNotifyTask.instance.handleFcmPush(5)
                                    PushNotifyTask.instance.clearNotifications(5)
                                    PushNotifyTask.instance.launchAsync(5)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val defaultState = 0
    }
}
