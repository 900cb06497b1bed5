/*
 * Handles the outcome of a local push data request: on success it either shows the news straight
 * away or, for some push groups, loads its image first; on failure it may fall back to
 * ShowLocalNewsFirst.
 */
package com.telrenia.android.localnews.core.push.task

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import kotlinx.coroutines.launch
import core.push.data.LocalPushCallback
import notification.NotificationFactory
import app.push.notify.HotCommentNotification
import app.push.notify.ShowLocalNewsFirst
import app.news.util.NewsCoroutines

class PushCallback(
    paperType: Int,
    private val launchBackupApp: Boolean,
    private val task: PushNotifyTask
) : LocalPushCallback<Any, Any> {
    override fun onSuccess(data: Any, pushConfig: Any?) {
        // These casts are unchecked: data that is not a News throws, and a null config skips
        // showing anything.
        val news = data as News
        val config = pushConfig as PushConfig?
        if (config != null) {
            // Groups 4 and 9 load the news image before the push is shown
            if (news.pushGroup == 4 || news.pushGroup == 9) {
                val tag = task.getNewsTypeLocalTag(news.pushGroup, "${news.pushType}")
                NotificationFactory.loadNewsBitmap(news, 94f, 64f, HotCommentNotification(news, config, tag, task))
            } else {
                task.pushNews(news, config)
            }
        }
    }

    override fun onFailed(pushConfig: Any?) {
        // Runs only when launchBackupApp was set; otherwise a failure does nothing.
        if (launchBackupApp) {
            NewsCoroutines.ioScope.launch { ShowLocalNewsFirst(task)() }
        }
    }
}
