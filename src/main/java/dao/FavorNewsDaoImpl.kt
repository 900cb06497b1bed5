/*
 * Stores favourites in favor_news and reads them back as News rows by joining on news_id; all SQL
 * goes through the DaoSupport helpers.
 */
package dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.news.dao.FavorNewsDao
import com.telrenia.android.localnews.model.FavorNews
import com.telrenia.android.localnews.model.News

/** The favourites: favor_news keeps the news ids by type (news or video), news keeps the rows. */
class FavorNewsDaoImpl(private val db: RoomDatabase) : FavorNewsDao {
    private val insertAdapter = object : EntityInsertionAdapter<FavorNews>(db) {
        // An id of 0 is written as NULL by nullif, so a new entry gets an id from the table, while
        // a known id replaces its row.
        override fun createQuery() = "INSERT OR REPLACE INTO `favor_news` (`news_id`,`type`,`id`) VALUES (?,?,nullif(?, 0))"

        override fun bind(statement: SupportSQLiteStatement, entity: FavorNews) {
            statement.bindLong(1, entity.newsId)
            statement.bindLong(2, entity.type.toLong())
            statement.bindLong(3, entity.id)
        }
    }

    override suspend fun insertAll(data: List<FavorNews>) = db.insertAll(insertAdapter, data)

    /**
     * Removes every favourite of every type.
     */
    override suspend fun clearAll() {
        db.write("DELETE FROM favor_news")
    }

    // One row per favourite, in the order they were stored.
    override suspend fun queryByCategory(type: Int): List<News?>? = db.selectNews(
        "SELECT news.* FROM favor_news INNER JOIN news ON favor_news.news_id = news.news_id WHERE favor_news.type = ? GROUP BY favor_news.id ORDER BY favor_news.id",
        type,
    )

    /**
     * Matches news_id, so the id passed here is a news id; the favourites of that news are deleted
     * whatever their type.
     */
    override suspend fun deleteById(id: Int) {
        db.write("DELETE FROM favor_news WHERE news_id = ?", id)
    }
}
