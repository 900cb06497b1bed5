package app.news.dao

import com.telrenia.android.localnews.model.LocalNews

interface LocalNewsDao {
    suspend fun insertAll(list: List<LocalNews>)

    suspend fun clearAll()

    suspend fun deleteAll()

    /**
     * The only read is a count; rows go in through insertAll.
     */
    suspend fun countSince(time: Long): Long
}
