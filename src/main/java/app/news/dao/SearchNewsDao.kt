/*
 * Only bulk-inserts and clears SearchNews rows; it declares no read call.
 */
package app.news.dao

import com.telrenia.android.localnews.model.SearchNews

interface SearchNewsDao {
    suspend fun insertAll(list: List<SearchNews>)

    suspend fun clearAll()
}
