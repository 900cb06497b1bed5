package app.news.dao

import com.telrenia.android.localnews.model.LocalNews

interface LocalNewsDao {
    suspend fun insertAll(list: List<LocalNews>)

    suspend fun clearAll()

    suspend fun deleteAll()

    /**
     * The only read is the id stored for a news id, null while none is stored; rows go in through
     * insertAll.
     */
    suspend fun queryIdByNewsId(newsId: Long): Long?
}
