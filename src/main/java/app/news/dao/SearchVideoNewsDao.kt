/*
 * Only bulk-inserts and clears SearchVideoNews rows; nothing to read.
 */
package app.news.dao

import com.telrenia.android.localnews.model.SearchVideoNews

interface SearchVideoNewsDao {
    suspend fun insertAll(data: List<SearchVideoNews>)

    suspend fun clearAll()
}
