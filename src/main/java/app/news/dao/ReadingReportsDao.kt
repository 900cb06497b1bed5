package app.news.dao

import com.telrenia.android.localnews.model.ReadingReports

interface ReadingReportsDao {
    suspend fun insert(report: ReadingReports)

    /**
     * Return type is non-null, so implementations must return a report or throw.
     */
    suspend fun queryByNewsId(newsId: Long): ReadingReports
}
