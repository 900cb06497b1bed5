/*
 * Runs the user DAO's deleteAll and then clearAll, swallowing any failure; if the first call
 * fails, the second is skipped.
 */
package app.repository.db

class ClearResidentNewsPushCoroutine(private val repository: NewsRepository) {

    suspend operator fun invoke() {
        runCatching {
            repository.newsDb.getUserDao().deleteAll()
            repository.newsDb.getUserDao().clearAll()
        }
    }
}
