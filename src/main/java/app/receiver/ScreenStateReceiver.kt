/*
 * Handles screen-on and user-unlock broadcasts, each throttled through its own last-handled
 * timestamp, and triggers PushNotifyTask work. Screen-on runs on the receiving thread and calls
 * launchAsync only when the int stored under "boot_time" in the default MMKV is positive. Unlock
 * sends a close broadcast and posts a sticky UnlockScreenEvent through the EventBusViewModel if
 * the holder has one. It then runs the push steps on the IO scope.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.NewsCoroutines
import util.lastExposeTime
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.UnlockScreenEvent
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch

class ScreenStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.action
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> {
                // Handle screen-on at most once every 10 seconds
                val currentTimeMillis = System.currentTimeMillis()
                val interval = currentTimeMillis - lastExposeTime
                // A 5000 ms gap returns early. A gap of 0 or below, as after a backwards clock
                // change, is still handled.
                if (interval in 1L until 10000L) {
                    return
                }
                lastExposeTime = currentTimeMillis

                PushNotifyTask.instance.clearNotifications(3)
                PushNotifyTask.instance.handleFcmPush(3)
                var nativeTime: Int = 0
                // If the MMKV read throws, nativeTime stays at 0, so launchAsync is skipped.
                try {
                    nativeTime = MMKV.defaultMMKV().decodeInt("boot_time")
                } catch (e: Exception) {
                    e.toString()
                }
                if (nativeTime > 0) {
                    PushNotifyTask.instance.launchAsync(3)
                }
            }
            Intent.ACTION_USER_PRESENT -> {
                val unlockTimeMillis = System.currentTimeMillis()
                val interval = unlockTimeMillis - lastUnlockTime
                if (interval in 1L until 9000L) {
                    return
                }
                lastUnlockTime = unlockTimeMillis
                val app = AppLifecycleCallbacks.appStarted
                val intent = Intent("com.news.base.push.close")
                intent.putExtra("name", "unlock_screen")
                intent.putExtra("appId", "com.telrenia.android.dailynews")
                NewsApplication.INSTANCE.sendBroadcast(intent)
                ViewModelHolder.getViewModel<EventBusViewModel>()?.postSticky(false, UnlockScreenEvent::class.java.name, UnlockScreenEvent())

                NewsCoroutines.ioScope.launch {
                    PushNotifyTask.instance.clearNotifications(4)
                    PushNotifyTask.instance.handleFcmPush(4)
                    PushNotifyTask.instance.launchAsync(4)
                }
            }
        }
        intent.action
    }

    /**
     * lastUnlockTime is volatile, so a write from one thread is seen by the next unlock check.
     * Unlike lastExposeTime, it is private to this receiver.
     */
    private companion object {
        @Volatile
        private var lastUnlockTime = 0L
    }
}
