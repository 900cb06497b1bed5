/*
 * Declares only writes for TopNews rows: bulk insert, deleteAll and clearCache.
 */
package app.news.dao

import com.telrenia.android.localnews.model.TopNews

interface TopNewsDao {
    suspend fun insertAll(data: List<TopNews>)

    suspend fun deleteAll()

    suspend fun clearCache()
}
