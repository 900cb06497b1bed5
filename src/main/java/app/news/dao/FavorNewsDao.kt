/*
 * Bulk-inserts FavorNews rows but reads by category a nullable list of nullable News; clearAll and
 * deleteById remove rows.
 */
package app.news.dao

import com.telrenia.android.localnews.model.FavorNews
import com.telrenia.android.localnews.model.News

interface FavorNewsDao {

    suspend fun insertAll(data: List<FavorNews>)

    suspend fun clearAll()

    suspend fun queryByCategory(type: Int): List<News?>?

    suspend fun deleteById(id: Int)
}
