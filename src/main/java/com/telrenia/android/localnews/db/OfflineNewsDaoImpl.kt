/*
 * Stores the offline_news rows behind OfflineNewsDao with Room. Every write runs through
 * CoroutinesRoom.execute inside a transaction, using one of two shared delete statements that is
 * acquired before the transaction and released in the finally block, so it can be reused.
 * insertOrUpdate deletes a news' earlier row and inserts the new one, so each news id is kept
 * once, and queryAll reads the rows back with the largest id first.
 */
package com.telrenia.android.localnews.db

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.telrenia.android.localnews.model.OfflineNews
import java.util.concurrent.Callable

class OfflineNewsDaoImpl(private val db: RoomDatabase) : OfflineNewsDao {
    private val insertAdapter = object : EntityInsertionAdapter<OfflineNews>(db) {
        // An id of 0 becomes NULL, so SQLite assigns a new one; a stored id replaces its row.
        override fun createQuery() = "INSERT OR REPLACE INTO `offline_news` (`news_id`,`id`) VALUES (?,nullif(?, 0))"

        // Binds in the order of the VALUES list: news_id first, then the id that nullif turns into
        // NULL when it is 0.
        override fun bind(statement: SupportSQLiteStatement, entity: OfflineNews) {
            statement.bindLong(1, entity.newsId)
            statement.bindLong(2, entity.id)
        }
    }
    /**
     * Shared statements compile once and are reused, so every acquire needs a matching release.
     */
    private val deleteAllQuery = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM offline_news"
    }
    private val deleteByNewsIdQuery = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM offline_news WHERE news_id = ?"
    }

    /**
     * The delete and the insert share one transaction, so a reader never sees the news missing or
     * listed twice. Example: rows (news 5, id 3) and (news 8, id 4), then news 5 with id 0 comes
     * in. Row 3 goes, and SQLite normally gives the new row id 5, which queryAll lists first.
     */
    override suspend fun insertOrUpdate(news: OfflineNews) {
        CoroutinesRoom.execute(db, true, Callable {
            val stmt = deleteByNewsIdQuery.acquire()
            stmt.bindLong(1, news.newsId)
            db.beginTransaction()
            try {
                // A news kept before is listed once, in the place of its newest download.
                stmt.executeUpdateDelete()
                insertAdapter.insert(news)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                deleteByNewsIdQuery.release(stmt)
            }
        })
    }

    override suspend fun deleteAll() {
        CoroutinesRoom.execute(db, true, Callable {
            val stmt = deleteAllQuery.acquire()
            db.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                deleteAllQuery.release(stmt)
            }
        })
    }

    override suspend fun queryAll(): List<OfflineNews> {
        // No arguments to bind, hence 0.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM offline_news ORDER BY id DESC", 0)
        return CoroutinesRoom.execute(db, false, null, Callable {
            db.query(query, null).use { cursor ->
                val newsId = cursor.getColumnIndexOrThrow("news_id")
                val id = cursor.getColumnIndexOrThrow("id")
                // Sized from the cursor's row count so the list does not grow while the rows are
                // read.
                val list = ArrayList<OfflineNews>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(OfflineNews(cursor.getLong(newsId)).also { it.id = cursor.getLong(id) })
                }
                query.release()
                list
            }
        })
    }

    /**
     * A news id with no row deletes nothing and does not fail.
     */
    override suspend fun deleteByNewsId(newsId: Long) {
        CoroutinesRoom.execute(db, true, Callable {
            val stmt = deleteByNewsIdQuery.acquire()
            stmt.bindLong(1, newsId)
            db.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                deleteByNewsIdQuery.release(stmt)
            }
        })
    }
}
