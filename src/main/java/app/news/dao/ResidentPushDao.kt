/*
 * Mirrors the LocalPush calls for ResidentPush rows: single insert, queryAll, delete by Long id,
 * clearAll and deleteAll.
 */
package app.news.dao

import com.telrenia.android.localnews.model.ResidentPush

interface ResidentPushDao {

    suspend fun deleteById(id: Long)

    suspend fun clearAll()

    suspend fun deleteAll()

    suspend fun queryAll(): List<ResidentPush>

    suspend fun insert(push: ResidentPush)
}
