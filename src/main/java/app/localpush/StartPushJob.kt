/*
 * Resets PushFailCode and posts the start notification under the fixed id 10007. It then reports
 * the show on the IO scope without waiting. A null notification skips all of this.
 */
package app.localpush

import android.annotation.SuppressLint
import android.app.Notification
import androidx.core.app.NotificationManagerCompat
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.model.PushConfig
import push.PushFailCode
import kotlinx.coroutines.launch

class StartPushJob(
    private val notification: Notification?,
    private val compat: NotificationManagerCompat,
    private val config : PushConfig,
    private val pushTag : String,
    private val hotPush : Boolean,
) {

    @SuppressLint("MissingPermission")
    suspend fun execute() {
        notification ?: return
        PushFailCode.instance.reset()
        compat.notify(10007, notification)
        // The report runs as its own coroutine, so execute returns before it and does not throw
        // its errors.
        NewsCoroutines.ioScope.launch {
            LocalPushTask.PushShowReportTask(config,pushTag,hotPush).run()
        }
    }
}
