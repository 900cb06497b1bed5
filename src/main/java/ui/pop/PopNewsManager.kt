/*
 * Chooses one news item to show as a pop recommendation from a fetched list and records shown
 * state in the local database through NewsRepository. getPopRecommendNews takes the mutex and
 * hands the list to processNewsList, which checks the database for each unfiltered item and
 * returns the first usable one.
 */
package ui.pop

import app.news.util.NewsFilter
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PopNewsManager {

    private const val TAG = "PopNewsManager"

    private val newsDao = NewsRepository.instance
    /**
     * Held by getPopRecommendNews, so its database checks and writes for one list finish before
     * the next call starts; direct calls to processNewsList do not take it.
     */
    private val mutex = Mutex()

    suspend fun getPopRecommendNews(
        newsList: List<News>?,
        channel: String,
        type: String = "pop_recommend"
    ): News? {
        return mutex.withLock {
            processNewsList(newsList, type, TAG)
        }
    }

    suspend fun processNewsList(
        newsList: List<News>?,
        type: String,
        source: String
    ): News? {
        if (newsList.isNullOrEmpty()) {
            return null
        }

        // Only the first usable item becomes the result, but the loop keeps going and may still
        // store later items.
        var bestAvailableNews: News? = null
        newsList
            .filterNot { NewsFilter.isFiltered(it) }
            .forEach { newIt ->
                val existingNews = newsDao.newsDb.newsDao().findPopNews(newIt.newsId, type)
                if (existingNews == null) {
                    val shownNews = newsDao.newsDb.newsDao().markPopShown(
                        newsId = newIt.newsId,
                        source = type
                    )

                    // A non-null result from markPopShown skips this item entirely.
                    if (shownNews == null) {
                        val savedNews = newsDao.newsDb.newsDao().findNewsByNewsId(newIt.newsId)
                        if (bestAvailableNews == null) {
                            // Not stored for this type yet: store it, then take the stored copy as the result
                            if (savedNews == null) {
                                newIt.type = type
                                newIt.newsType = newIt.mediaId.toString()
                                newIt.isShown = 1

                                newsDao.saveNews(
                                    news = newIt,
                                    ignoreTitle = false,
                                    ignoreUrl = false
                                )
                            } else {
                                newsDao.newsDb.newsDao().markNewsShown(newIt.newsId)
                            }
                            // Returns the row re-read from the database rather than the in-memory
                            // object.
                            bestAvailableNews = newsDao.getNewsById(newIt.newsId)
                        } else if (savedNews == null) {
                            // Later unsaved items are stored with the type but without setting
                            // isShown.
                            newIt.type = type
                            newIt.newsType = newIt.mediaId.toString()

                            newsDao.saveNews(
                                news = newIt,
                                ignoreTitle = false,
                                ignoreUrl = false
                            )
                        }
                    }
                } else {
                    // For example, with list [A already found for this type, B unsaved], A is
                    // returned and marked shown, while B may only be saved.
                    if (bestAvailableNews == null) {
                        bestAvailableNews = existingNews
                        newsDao.newsDb.newsDao().markNewsShown(existingNews.newsId)
                    }
                }
            }

        return bestAvailableNews

    }
}
