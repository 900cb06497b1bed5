/*
 * Runs the feed DAO's deleteAll and then clearAll, swallowing any failure; if the first call
 * fails, the second is skipped.
 */
package app.repository.db

class CleanLocalNewsPushCoroutine(private val repository: NewsRepository) {

    suspend operator fun invoke() {
        runCatching {
            repository.newsDb.getFeedDao().deleteAll()
            repository.newsDb.getFeedDao().clearAll()
        }
    }
}
