/*
 * Declares suspending calls over DailyHistoryNews rows grouped by a dailyTime value: bulk insert,
 * plus count, delete and read for one day, and paged reads.
 */
package app.news.dao

import com.telrenia.android.localnews.model.DailyHistoryNews

interface DailyHistoryNewsDao {
    suspend fun insertAll(data: List<DailyHistoryNews>)

    suspend fun countByDay(dailyTime: Long): Long

    suspend fun deleteByDay(dailyTime: Long)

    suspend fun queryByDay(dailyTime: Long): List<DailyHistoryNews>

    suspend fun queryPage(page: Int): List<DailyHistoryNews>
}
