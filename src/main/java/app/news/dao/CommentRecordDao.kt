/*
 * Declares suspending storage calls for CommentRecord rows keyed by news id: one insert and three
 * reads, whole, paged, or ranged.
 */
package app.news.dao

import com.telrenia.android.localnews.model.CommentRecord

interface CommentRecordDao {

    suspend fun queryByNewsId(newsId: Long): List<CommentRecord?>?

    suspend fun insert(record: CommentRecord)

    suspend fun queryByNewsIdPage(newsId: Long, id: Long): List<CommentRecord?>

    suspend fun queryByNewsIdRange(newsId: Long, startId: Long, endId: Long): List<CommentRecord>
}
