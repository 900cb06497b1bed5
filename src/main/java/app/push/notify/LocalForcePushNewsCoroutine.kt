/*
 * Shows a notification for a resident news item fetched through the news repository. The callback
 * hands the loaded item to showNewsNotification with the same context and config. If the load
 * fails, it falls back to the newest item in the local repository.
 */
package app.push.notify

import android.content.Context
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import core.push.data.LoadCallback
import kotlinx.coroutines.launch

class LocalForcePushNewsCoroutine(
    private val task: PushNotifyTask,
    private val context: Context,
    private val config: PushConfig
) {

    suspend operator fun invoke() {
        task.newsRepository.getResidentNews(LocalForcePushNewsCallback(task, context, config))
    }
    class LocalForcePushNewsCallback(
        private val task: PushNotifyTask,
        private val context: Context,
        private val config: PushConfig
    ) : LoadCallback<News> {

        override fun onSuccess(data: News) {
            val news = data as News
            task.showNewsNotification(context, news, config)
        }

        override fun onFailed() {
            // onFailed is not a suspend function, so the fallback query runs in a coroutine
            // launched on the shared IO scope. If the first page is empty, no notification is
            // shown.
            NewsCoroutines.ioScope.launch {
                val list = task.repository.queryLatestNewsByPage(1)
                val news = list.firstOrNull()
                if (news != null) {
                    task.showNewsNotification(context, news, config)
                }
            }
        }
    }
}
