/*
 * Deletes all offline news rows and then clears the region table, silently ignoring any failure.
 */
package app.repository.db

suspend fun NewsRepository.deleteOfflineNews() {
    runCatching {
        newsDb.offlineNewsDao().deleteAll()
        newsDb.getRegionDao().clearAll()
    }
}
