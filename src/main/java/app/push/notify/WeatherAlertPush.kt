/*
 * Runs the weather alert push job with the task's config store on the IO dispatcher; check
 * suspends until run returns.
 */
package app.push.notify

import app.push.weather.WeatherAlertPushJob
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WeatherAlertPush {

    suspend fun check(task: PushNotifyTask) {
        val pushConfigStore = task.pushConfigStore
        withContext(Dispatchers.IO) {
            WeatherAlertPushJob(pushConfigStore).run()
        }
    }
}
