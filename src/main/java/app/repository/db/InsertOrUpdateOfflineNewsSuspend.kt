/*
 * Inserts or updates one offline news row and ignores any database failure.
 */
package app.repository.db

import com.telrenia.android.localnews.model.OfflineNews

suspend fun NewsRepository.insertOrUpdateOfflineNews(news: OfflineNews) {
    runCatching {
        newsDb.offlineNewsDao().insertOrUpdate(news)
    }
}
