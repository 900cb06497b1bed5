/*
 * Links news to media in media_news_v2, pages the joined news rows and writes a news row's
 * need_reporting flag.
 */
package dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.news.dao.NewsRepository
import com.telrenia.android.localnews.model.MediaNewsV2
import com.telrenia.android.localnews.model.News

/** media_news_v2 links news to the media that published them. */
class NewsRepositoryImpl(private val db: RoomDatabase) : NewsRepository {
    private val insertAdapter = object : EntityInsertionAdapter<MediaNewsV2>(db) {
        // An id of 0 is written as NULL, so new links get an id from the table.
        override fun createQuery() = "INSERT OR REPLACE INTO `media_news_v2` (`news_id`,`media_id`,`type`,`id`) VALUES (?,?,?,nullif(?, 0))"

        override fun bind(statement: SupportSQLiteStatement, entity: MediaNewsV2) {
            statement.bindLong(1, entity.newsId)
            statement.bindLong(2, entity.mediaId.toLong())
            statement.bindLong(3, entity.type.toLong())
            statement.bindLong(4, entity.id)
        }
    }

    // Pages count from 0.
    override suspend fun fetchNews(type: String, page: Int, limit: Int): List<News> = db.selectNews(
        "SELECT news.* FROM media_news_v2 INNER JOIN news ON media_news_v2.news_id = news.news_id AND news.type = ? GROUP BY media_news_v2.id ORDER BY media_news_v2.id LIMIT ? OFFSET ?",
        type, limit, page * limit,
    )

    /**
     * Runs the adapter inside one transaction, so the whole list is written or none of it is.
     */
    override suspend fun saveMediaNews(newsList: List<MediaNewsV2>) = db.insertAll(insertAdapter, newsList)

    /**
     * need_reporting is set to the value passed as type for rows with that news_id; the row count
     * from write is discarded.
     */
    override suspend fun reportNotice(type: Int, newsId: Int) {
        db.write("UPDATE news SET need_reporting = ? WHERE news_id = ?", type, newsId)
    }
}
