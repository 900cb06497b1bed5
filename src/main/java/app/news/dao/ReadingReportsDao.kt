package app.news.dao

import com.telrenia.android.localnews.model.ReadingReports

interface ReadingReportsDao {
    suspend fun insert(report: ReadingReports)

    /**
     * Null while no report of the news is stored.
     */
    suspend fun queryByNewsId(newsId: Long): ReadingReports?
}
