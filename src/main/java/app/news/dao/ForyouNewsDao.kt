/*
 * Bulk-inserts ForyouNews rows, reads them a page at a time, and offers clearAll and deleteAll.
 */
package app.news.dao

import com.telrenia.android.localnews.model.ForyouNews

interface ForyouNewsDao {

    suspend fun insertAll(data: List<ForyouNews>)

    suspend fun clearAll()

    suspend fun deleteAll()

    suspend fun queryPage(page: Int): List<ForyouNews>

}
