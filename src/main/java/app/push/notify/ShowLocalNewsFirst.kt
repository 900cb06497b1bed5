/*
 * Picks one stored news item and pushes it through the task, with a config that turns on ad
 * preload and screen wake.
 */
package app.push.notify

import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig


class ShowLocalNewsFirst(private val task: PushNotifyTask) {

    suspend operator fun invoke() {
        val repository = task.repository

        // take the first news of the first notice type that has any
        val news: News? = repository.getLocalPushNews(
            "15".toInt()
        )?.firstOrNull() ?:
        (repository.getLocalPushNews(
            "16".toInt()
        )?.firstOrNull() ?:
        (repository.getLocalPushNews(
            "17".toInt()
        )?.firstOrNull() ?:
        (repository.getLocalPushNews(
            "9".toInt()
        )?.firstOrNull() ?:
        (repository.getLocalPushNews(
            "3".toInt()
        )?.firstOrNull() ?:
        (repository.getLocalPushNews(
            "10".toInt()
        )?.firstOrNull() ?:
        (repository.newsDb.newsDao().getAllNews()?.firstOrNull()))))))

        news?.also {
            // A fresh PushConfig: only preLoadAds and lightScreen are set, and every other field
            // keeps PushConfig's defaults.
            task.pushNews(it, PushConfig().also {config ->
                it.newsId
                it.title
                config.preLoadAds = 1
                config.lightScreen = 1
            })
        }
    }
}
