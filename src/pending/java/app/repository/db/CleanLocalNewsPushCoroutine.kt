package app.repository.db

class CleanLocalNewsPushCoroutine(private val repository: NewsRepository) {

    suspend operator fun invoke() {
        // Any exception is swallowed, including cancellation, and the second call is skipped.
        runCatching {
            repository.newsDb.feedDao.deleteAll()
            repository.newsDb.feedDao.clearAll()
        }
    }
}
