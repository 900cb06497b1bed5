/*
 * Bulk-inserts FollowNews rows and offers clearAll, deleteAll and deleteById, with no read call.
 */
package app.news.dao

import com.telrenia.android.localnews.model.FollowNews

interface FollowNewsDao {
    suspend fun insertAll(data: List<FollowNews>)

    suspend fun clearAll()


    suspend fun deleteAll()

    suspend fun deleteById(id: Int)
}
