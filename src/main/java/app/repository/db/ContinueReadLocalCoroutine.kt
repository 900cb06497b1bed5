/*
 * Replaces the caller's result holder contents with the local news that share the given item's
 * dayTime.
 */
package app.repository.db

import com.telrenia.android.localnews.model.News
import kotlin.jvm.internal.Ref

class ContinueReadLocalCoroutine(
    private val result: Ref.ObjectRef<List<News>>,
    private val repository: NewsRepository,
    private val news: News
) {

    suspend operator fun invoke() {
        result.element = repository.newsDb.getLocalNewsDao().loadNewsByDayTime(news.dayTime)
    }
}
