/*
 * Runs the source DAO's deleteAll and then clearAll, swallowing any failure; if the first call
 * fails, the second is skipped.
 */
package app.repository.db

class ClearLocalNewsCoroutine(private val repository: NewsRepository) {

    suspend operator fun invoke() {
        runCatching {
            repository.newsDb.getSourceDao().deleteAll()
            repository.newsDb.getSourceDao().clearAll()
        }
    }
}
