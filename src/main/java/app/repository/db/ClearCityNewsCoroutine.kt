/*
 * Runs the alert DAO's delete for the city and then deleteAll; any exception is swallowed, and a
 * failure in the first call skips the second.
 */
package app.repository.db

class ClearCityNewsCoroutine(private val repository: NewsRepository, private val cityName: String) {

    suspend operator fun invoke() {
        runCatching {
            repository.newsDb.getAlertDao().deleteByCity(cityName)
            repository.newsDb.getAlertDao().deleteAll()
        }
    }
}
