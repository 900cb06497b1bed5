/*
 * Caches TodayNews rows with bulk insert, paged reads and a news-id lookup that returns null when
 * none is stored, plus clearCache and deleteAll.
 */
package app.news.dao

import com.telrenia.android.localnews.model.TodayNews

interface TodayNewsDao {

    suspend fun clearCache()

    suspend fun insertAll(data: List<TodayNews>)

    suspend fun queryIdByNewsId(newsId: Long): Long?

    suspend fun queryPage(page: Int): List<TodayNews>

    suspend fun deleteAll()
}
