/*
 * Bulk-inserts Notice rows, then updates or deletes them one at a time by Long id, covering the
 * read flag, the status under a notice type, and markRead.
 */
package app.news.dao

import com.telrenia.android.localnews.model.Notice

interface NoticeDao {

    suspend fun updateRead(id: Long, isRead: Int)

    suspend fun updateStatus(id: Long, noticeType: Long, status: Int)

    suspend fun insertAll(data: List<Notice>)

    suspend fun deleteById(id: Long)

    suspend fun markRead(id: Long)
}
