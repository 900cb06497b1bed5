package dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.news.dao.VideoNewsDao
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.VideoNews

/** The video feed cache: video_news keeps the news ids in feed order, news keeps the rows. */
class VideoNewsDaoImpl(private val db: RoomDatabase) : VideoNewsDao {
    private val insertAdapter = object : EntityInsertionAdapter<VideoNews>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `video_news` (`news_id`,`id`) VALUES (?,nullif(?, 0))"

        override fun bind(statement: SupportSQLiteStatement, entity: VideoNews) {
            statement.bindLong(1, entity.newsId)
            statement.bindLong(2, entity.id)
        }
    }

    override suspend fun insertAll(data: List<VideoNews>) = db.insertAll(insertAdapter, data)

    // Every news video_news holds, whatever list stored the news first (NewsDao.insertOrUpdate keeps
    // the first list's row and type): the type filter dropped the videos that the widget had stored.
    override suspend fun queryByCategory(category: String): List<News> = db.selectNews(
        "SELECT news.* FROM video_news INNER JOIN news ON video_news.news_id = news.news_id GROUP BY video_news.id ORDER BY video_news.id",
    )

    // As in the other feed caches: deleteAll restarts the id sequence, clearCache drops the rows.
    override suspend fun deleteAll() {
        db.write("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'video_news'")
    }

    override suspend fun clearCache() {
        db.write("DELETE FROM video_news")
    }
}
