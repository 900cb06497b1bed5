package task

import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.task2.syncTaskInfo
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.BackgroundWorker
import com.telrenia.android.localnews.core.push.task.PushWorker
import java.util.concurrent.TimeUnit

/**
 * Starts the periodic work again after a sign-in changed the account or its country, as the app's
 * start schedules it (the work scheduled under the same tag is replaced).
 */
object TaskHelper {

    /** The config, push strategy and heartbeat work, which follows the user's country. */
    fun reStartLocationTask() {
        val workManager = WorkManager.getInstance(NewsApplication.INSTANCE)
        workManager.cancelAllWorkByTag("BackgroundWorker")
        workManager.enqueue(
            PeriodicWorkRequest.Builder(BackgroundWorker::class.java, 29L, TimeUnit.MINUTES).addTag("BackgroundWorker").build()
        )
    }

    /** The local push work. */
    fun reStartPushTask() {
        val workManager = WorkManager.getInstance(NewsApplication.INSTANCE)
        workManager.cancelAllWorkByTag("PushWorker")
        workManager.enqueue(
            PeriodicWorkRequest.Builder(PushWorker::class.java, 15L, TimeUnit.MINUTES).addTag("PushWorker").build()
        )
    }

    /** The task centre's sync for the signed-in user. */
    fun reStartTaskStayOnUser() = syncTaskInfo()
}
