/*
 * Waits one second, then asks the repository for news related to newsId, which may be null, and
 * shows the result as a poster through currentTask. The onFailed callback does nothing, so a
 * failed load shows nothing.
 */
package app.push.notify

import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import core.push.data.LoadCallback
import kotlinx.coroutines.delay

suspend fun retainRelateNews(currentTask: PushNotifyTask, newsId: Long?) {
    delay(1000)
    currentTask.newsRepository.getRetainRelateNews(
        newsId = newsId,
        loadCallback = object : LoadCallback<News> {
            override fun onSuccess(t: News) {
                currentTask.showNewsPoster(t)
            }

            override fun onFailed() {
            }
        }
    )
}
