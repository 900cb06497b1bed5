/*
 * Runs the comment DAO's clearCache and then deleteAll, swallowing any failure; if the first call
 * fails, the second is skipped.
 */
package app.repository.db

class ClearTopNewsCoroutine(private val repository: NewsRepository) {

    suspend operator fun invoke() {
        runCatching {
            repository.newsDb.getCommentDao().clearCache()
            repository.newsDb.getCommentDao().deleteAll()
        }
    }
}
