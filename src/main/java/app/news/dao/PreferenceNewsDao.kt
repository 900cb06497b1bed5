/*
 * Stores PreferenceNews rows grouped by an Int category id: bulk insert, whole-table delete, and
 * per-category delete, read and read with a limit.
 */
package app.news.dao

import com.telrenia.android.localnews.model.PreferenceNews

interface PreferenceNewsDao {

    suspend fun deleteAll()

    suspend fun insertAll(data: List<PreferenceNews>)

    suspend fun deleteByCategory(catId: Int)

    suspend fun queryByCategory(catId: Int): List<PreferenceNews>

    suspend fun queryByCategoryPage(catId: Int, limit: Int): List<PreferenceNews>
}
