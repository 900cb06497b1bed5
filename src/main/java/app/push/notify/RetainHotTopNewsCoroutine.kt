/*
 * Waits one second, then asks the task's repository for a hot top news item and shows it as a
 * poster through the same task. On failure, nothing is shown.
 */
package app.push.notify

import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import core.push.data.LoadCallback
import kotlinx.coroutines.delay

suspend fun retainHotTopNews(tasks: PushNotifyTask) {
    delay(1000)
    tasks.newsRepository.getRetainHotTopNews(object : LoadCallback<News> {
        override fun onSuccess(t: News) {
            tasks.showNewsPoster(t)
        }

        override fun onFailed() {
        }
    })
}
