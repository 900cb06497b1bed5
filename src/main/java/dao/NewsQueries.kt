/*
 * Runs SQL that selects rows of the news table and maps them through NewsListCallable with a
 * NewsDaoImpl over the same database.
 */
package dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.news.dao.NewsListCallable
import com.telrenia.android.localnews.db.NewsDaoImpl
import com.telrenia.android.localnews.model.News
import java.util.concurrent.Callable

/** Rows of the news table, chosen by sql, mapped as NewsDao maps them. */
internal fun RoomDatabase.newsQuery(sql: String, args: Array<out Any?>): Callable<List<News>> =
    NewsListCallable(NewsDaoImpl(this), RoomSQLiteQuery.acquire(sql, args.size).also { it.bindAll(args) })

/**
 * Runs as a read, not a transaction, on Room's query path, and can be cancelled through the
 * signal.
 */
internal suspend fun RoomDatabase.selectNews(sql: String, vararg args: Any?): List<News> =
    CoroutinesRoom.execute(this, false, createCancellationSignal(), newsQuery(sql, args))
