/*
 * Inserts LocalPush rows one at a time, reads with an unfiltered queryAll, and deletes by Long id
 * or via clearAll and deleteAll.
 */
package app.news.dao

import com.telrenia.android.localnews.model.LocalPush

interface LocalPushDao {

    suspend fun deleteById(id: Long)

    suspend fun clearAll()

    suspend fun deleteAll()

    suspend fun queryAll(): List<LocalPush>

    suspend fun insert(push: LocalPush)
}
