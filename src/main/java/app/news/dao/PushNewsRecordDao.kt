/*
 * Inserts PushNewsRecord rows and counts them by key; reset and clearAll block instead of
 * suspending.
 */
package app.news.dao

import com.telrenia.android.localnews.model.PushNewsRecord

interface PushNewsRecordDao {
    suspend fun countByKey(key: String): Int

    suspend fun insert(record: PushNewsRecord)

    suspend fun deleteExpired()

    fun reset()

    fun clearAll()
}
