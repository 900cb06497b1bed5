/*
 * Every DAO method here funnels into a few private helpers: load and find for suspending row
 * reads, get for blocking row reads, count and scalar for a single integer, and write or writeNow
 * for changes, which return the number of rows affected. Arguments travel as varargs and bind by
 * position, so their order must follow the order of the ? marks in the SQL, including lists spread
 * into IN (...) by marks. Suspending methods run through CoroutinesRoom.execute, while the plain
 * ones block the calling thread.
 */
package com.telrenia.android.localnews.db

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteProgram
import app.news.dao.NewsCursorLoader
import app.news.dao.NewsQueryCallable
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushNewsRecord
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * NewsDao on the news table, as Room's generated code would run it: reads map rows through
 * NewsCursorLoader (suspending) and NewsQueryCallable (blocking), writes run in a transaction
 * through the shared statements of this package. Times are compared with publish_time.
 */
class NewsDaoImpl(@JvmField val db: RoomDatabase) : NewsDao {
    /**
     * Shared by saveNews and updateNewsBatch, each of which wraps its insert in inTransaction.
     */
    private val insertAdapter = NewsInsertAdapter(db)
    /**
     * These statements live as long as the DAO, so each is compiled once and reused:
     * SharedSQLiteStatement hands out its cached statement while it is free and makes a new one
     * only while another caller holds it. Write methods pass their values in the order that each
     * statement's ? marks expect.
     */
    private val deleteAllNewsQuery = DeleteAllNewsQuery(db)
    private val deleteHistoryNewsQuery = DeleteHistoryNewsQuery(db)
    private val deleteReadNewsQuery = DeleteReadNewsQuery(db)
    private val markNewsReadQuery = MarkNewsReadQuery(db)
    private val markPushShownQuery = MarkPushShownQuery(db)
    private val updateFullContentMediaQuery = UpdateFullContentMediaQuery(db)
    private val updateFullContentLinkQuery = UpdateFullContentLinkQuery(db)
    private val updateInteractionCountsQuery = UpdateInteractionCountsQuery(db)
    private val updateInterestQuery = UpdateInterestQuery(db)
    private val updatePopRecommendShownQuery = UpdatePopRecommendShownQuery(db)
    private val updateUserContentLikedQuery = UpdateUserContentLikedQuery(db)
    private val updateElectionContentLikedQuery = UpdateElectionContentLikedQuery(db)
    private val updateReadClearNonObjType3Query = UpdateReadClearNonObjType3Query(db)

    /**
     * Strictly after time (publish_time > ?), newest first, so a row published exactly at time is
     * left out.
     */
    override suspend fun loadNewsByTime(time: Long) = load("SELECT * FROM news WHERE publish_time > ? ORDER BY publish_time DESC", time)
    override fun getNewsByTime(time: Long) = get("SELECT * FROM news WHERE publish_time > ? ORDER BY publish_time DESC", time)
    /**
     * The SQL matches news_id only, and find adds LIMIT 1, so one row or null comes back even when
     * several rows share that news_id.
     */
    override suspend fun findNewsByTime(newsId: Long) = find("SELECT * FROM news WHERE news_id = ?", newsId)
    /**
     * Example: ids = [5, 9] gives NOT IN (?,?) and binds time, 5 and 9 in that order. With an
     * empty list the SQL reads NOT IN (), which SQLite takes as true, so every row before time is
     * deleted.
     */
    override suspend fun deleteNewsExcept(time: Long, ids: List<Long>) =
        write("DELETE FROM news WHERE publish_time < ? AND news_id NOT IN (${marks(ids.size)})", time, *ids.toTypedArray())
    override suspend fun loadNewsByLimit(limit: Int) = load("SELECT * FROM news ORDER BY publish_time DESC LIMIT ?", limit)
    override suspend fun countNewsAfter(time: Long) = count("SELECT COUNT(*) FROM news WHERE publish_time > ?", time)
    /**
     * Compares create_time with weekAgo() in milliseconds and spares rows of type 'favor'.
     * deleteOldNews applies the same week to publish_time, but in seconds.
     */
    override suspend fun clearExpiredNews() = write("DELETE FROM news WHERE type != 'favor' AND create_time < ?", weekAgo())
    override suspend fun loadNewsByTypeAfter(type: String, time: Long) =
        load("SELECT * FROM news WHERE type = ? AND publish_time > ? ORDER BY publish_time DESC", type, time)
    // The Me tab shows this as the count of the reading history: the news that have been read.
    override fun observeUnreadCount(): Flow<Int> = CoroutinesRoom.createFlow(db, false, arrayOf("news"), Callable { scalar("SELECT COUNT(*) FROM news WHERE is_read = 1") })
    override suspend fun deleteNewsBefore(time: Long) = write("DELETE FROM news WHERE publish_time < ?", time)
    override fun getNewsByTimeAndType(time: Long, type: String) = get("SELECT * FROM news WHERE publish_time > ? AND type = ? ORDER BY publish_time DESC", time, type)
    override suspend fun deleteAllNews() = write(deleteAllNewsQuery)
    override fun getNewsBeforeTimeAndType(time: Long, type: String) = get("SELECT * FROM news WHERE publish_time < ? AND type = ? ORDER BY publish_time DESC", time, type)
    override suspend fun findNewsByIdAndType(newsId: Long, type: String) = find("SELECT * FROM news WHERE news_id = ? AND type = ?", newsId, type)
    override suspend fun loadNewsByType(type: String) = load("SELECT * FROM news WHERE type = ? ORDER BY publish_time DESC", type)
    override suspend fun loadNewsByNewsType(newsType: String) = load("SELECT * FROM news WHERE news_type = ? ORDER BY publish_time DESC", newsType)
    /**
     * Declared with a nullable list, although get itself never returns null.
     */
    override fun getNewsListByLimit(limit: Int): List<News>? = get("SELECT * FROM news ORDER BY publish_time DESC LIMIT ?", limit)
    override suspend fun loadAllNews() = load("SELECT * FROM news")
    override suspend fun loadNewsBefore(time: Long) = load("SELECT * FROM news WHERE publish_time < ? ORDER BY publish_time DESC", time)
    override fun getNewsByTypes(type: String, newsType: String, time: Long) =
        get("SELECT * FROM news WHERE type = ? AND news_type = ? AND publish_time > ? ORDER BY publish_time DESC", type, newsType, time)
    override fun getNewsAfterTimeAndType(time: Long, type: String) = getNewsByTimeAndType(time, type)
    override suspend fun deleteReadNews() = write("DELETE FROM news WHERE is_read = 1")
    override fun getNewsBefore(time: Long) = get("SELECT * FROM news WHERE publish_time < ? ORDER BY publish_time DESC", time)
    override suspend fun loadNewsByObjType(objType: Int) = load("SELECT * FROM news WHERE obj_type = ? ORDER BY publish_time DESC", objType)
    // insertOrUpdate's lookups: a stored row with the same link (or title) when one is given, else
    // the same news_id.
    override suspend fun findNewsByUrl(newsId: Long, type: String, newsType: String, linkUrl: String) =
        find("SELECT * FROM news WHERE (? != '' AND link_url = ?) OR news_id = ?", linkUrl, linkUrl, newsId)
    /**
     * read is bound before newsId to match is_read = ? and then news_id = ?. Every row with that
     * news_id changes.
     */
    override suspend fun updateReadState(newsId: Long, read: Int) { write("UPDATE news SET is_read = ? WHERE news_id = ?", read, newsId) }
    override fun getNewsInRange(time: Long, type: String, endTime: Long) =
        get("SELECT * FROM news WHERE publish_time >= ? AND type = ? AND publish_time < ? ORDER BY publish_time DESC", time, type, endTime)
    /**
     * Returns only the first match (LIMIT 1), and the SQL has no ORDER BY, so SQLite decides which
     * of several matching rows comes back.
     */
    override suspend fun findNewsByObjTypes(objTypes: List<Int>) = find("SELECT * FROM news WHERE obj_type IN (${marks(objTypes.size)})", *objTypes.toTypedArray())
    override suspend fun loadNewsByDay(newsId: Long) = load("SELECT * FROM news WHERE news_id = ?", newsId)
    override suspend fun loadNewsByIds(ids: LongArray) = load("SELECT * FROM news WHERE news_id IN (${marks(ids.size)})", *ids.toTypedArray())
    override fun getNewsInRangeByObjTypes(time: Long, type: String, endTime: Long, objTypes: List<Int>) =
        get("SELECT * FROM news WHERE publish_time >= ? AND type = ? AND publish_time < ? AND obj_type IN (${marks(objTypes.size)}) ORDER BY publish_time DESC",
            time, type, endTime, *objTypes.toTypedArray())
    override fun getNewsByTypeBefore(type: String, time: Long) = get("SELECT * FROM news WHERE type = ? AND publish_time < ? ORDER BY publish_time DESC", type, time)
    /**
     * Reads the whole table into a list first, then copies it into an array.
     */
    override fun getAllNewsArray() = get("SELECT * FROM news").toTypedArray()
    override fun getShownNews(): List<News>? = get("SELECT * FROM news WHERE is_shown = 1")
    override fun getNewsPageByType(time: Long, type: String, limit: Long) =
        get("SELECT * FROM news WHERE publish_time < ? AND type = ? ORDER BY publish_time DESC LIMIT ?", time, type, limit)
    /**
     * Clears is_shown on every row, whereas updateObjTypeState sets it only for one obj_type.
     */
    override suspend fun resetShownState() { write("UPDATE news SET is_shown = 0") }
    // A search's videos (SearchDetailFragment): the search word is the category, under which the
    // search stored its results in search_video_news, in their order, each once (the search's pages
    // may store a first page twice when two loads of it overlap).
    override suspend fun loadNewsByCategory(category: String) = load(
        "SELECT news.* FROM search_video_news INNER JOIN news ON search_video_news.news_id = news.news_id WHERE search_video_news.search_key = ? GROUP BY news.news_id ORDER BY MIN(search_video_news.id)",
        category
    )
    override fun getNewsByDayTime(dayTime: Long) = get("SELECT * FROM news WHERE day_time = ?", dayTime)
    override suspend fun updateCreateTime(newsId: Long, time: Long) { write("UPDATE news SET create_time = ? WHERE news_id = ?", time, newsId) }
    /**
     * Maps push_news_record rows by hand rather than through NewsCursorLoader, newest
     * push_show_time first.
     */
    override fun getPushNewsRecords(type: String): List<PushNewsRecord> {
        // Room's guard: this blocking read must not run inside the context of a suspending
        // transaction.
        db.assertNotSuspendingTransaction()
        val q = bound("SELECT * FROM push_news_record WHERE type = ? ORDER BY push_show_time DESC", arrayOf(type))
        // false asks for the cursor as it is rather than a copy, and null means no cancellation
        // signal.
        val c = query(db, q, false, null)
        try {
            // A NULL text column becomes an empty string. getColumnIndexOrThrow throws when the
            // table lacks the named column.
            fun text(column: String) = c.getString(c.getColumnIndexOrThrow(column)) ?: ""
            fun number(column: String) = c.getLong(c.getColumnIndexOrThrow(column))
            // Builds exactly c.count records; each moveToNext steps from before the first row to
            // the next one, so the list keeps the ORDER BY.
            return List(c.count) {
                c.moveToNext()
                PushNewsRecord().apply {
                    newsId = number("news_id"); title = text("title"); content = text("content"); imgUrl = text("img_url")
                    commentCount = number("comment_count").toInt(); newsType = text("news_type"); this.type = text("type")
                    pushShowTime = number("push_show_time"); badgeShown = number("badge_shown").toInt(); objType = number("obj_type").toInt()
                    mediaName = text("media_name"); likeCount = text("like_count"); readCount = text("read_count")
                    userContentJson = text("user_content"); electionContentJson = text("election_content"); id = number("id")
                }
            }
        } finally {
            // Closes the cursor and returns the query to Room's pool even when the mapping throws.
            c.close()
            q.release()
        }
    }
    override suspend fun deleteDuplicateNews() = write("DELETE FROM news WHERE duplicate_show = 1")
    /**
     * A blocking call: it runs writeNow directly on the calling thread, with a new statement each
     * time and no arguments, still inside inTransaction.
     */
    override fun resetPushShown() { writeNow(SqlStatement(db, "UPDATE news SET push_shown = 0"), emptyArray()) }
    override suspend fun deleteNewsByType(type: String) { write("DELETE FROM news WHERE type = ?", type) }
    /**
     * The cutoff is weekAgo() / 1000, which is in seconds, unlike the milliseconds that
     * clearExpiredNews compares. For example, the week's 604,800,000 ms becomes 604,800.
     */
    override suspend fun deleteOldNews() = write("DELETE FROM news WHERE type != 'favor' AND publish_time < ?", weekAgo() / 1000)
    override suspend fun countNewsByType(type: String) = count("SELECT COUNT(*) FROM news WHERE type = ?", type)
    override suspend fun deleteNewsByNewsType(newsType: String) = write("DELETE FROM news WHERE news_type = ?", newsType)
    override suspend fun markAllRead() { write("UPDATE news SET is_read = 1") }
    override fun getNewsByTypeAfter(type: String, time: Long) = get("SELECT * FROM news WHERE type = ? AND publish_time > ? ORDER BY publish_time DESC", type, time)
    /**
     * ORDER BY id DESC together with find's LIMIT 1 returns the row with the highest id among
     * those sharing this news_id.
     */
    override suspend fun findLatestNews(newsId: Long) = find("SELECT * FROM news WHERE news_id = ? ORDER BY id DESC", newsId)
    override fun getNewsBetween(time: Long, type: String, endTime: Long) = getNewsInRange(time, type, endTime)
    override fun getNewsByCategory(category: String) = get("SELECT * FROM news WHERE category_id = ? ORDER BY publish_time DESC", category)
    override suspend fun updateNewsContent(newsId: Long, first: String, second: String, third: String, fourth: String) {
        // Binds the four strings to ?1..?4 and newsId to ?5, so updateFullContentMediaQuery must
        // keep news_id as its last mark.
        write(updateFullContentMediaQuery, first, second, third, fourth, newsId)
    }
    override suspend fun deleteNewsById(newsId: Long) { write("DELETE FROM news WHERE news_id = ?", newsId) }
    override suspend fun loadNewsAfter(time: Long) = load("SELECT * FROM news WHERE publish_time > ? ORDER BY publish_time DESC", time)
    /**
     * Sets is_shown, not a read flag, on every row whose obj_type matches.
     */
    override suspend fun updateObjTypeState(objType: Int, state: Int) { write("UPDATE news SET is_shown = ? WHERE obj_type = ?", state, objType) }
    override fun getNewsByTypeAndDay(type: String, dayTime: Long) = get("SELECT * FROM news WHERE type = ? AND day_time = ?", type, dayTime)
    override suspend fun clearHistoryNews() { write(deleteHistoryNewsQuery) }
    override fun getNewsByIdAndType(newsId: Long, type: String) = get("SELECT * FROM news WHERE news_id = ? AND type = ?", newsId, type)
    override suspend fun findNewsByTitleAndUrl(newsId: Long, type: String, newsType: String, title: String, linkUrl: String) =
        find("SELECT * FROM news WHERE (? != '' AND title = ?) OR (? != '' AND link_url = ?) OR news_id = ?", title, title, linkUrl, linkUrl, newsId)
    override suspend fun deleteNewsByObjType(objType: Int) { write("DELETE FROM news WHERE obj_type = ?", objType) }
    /**
     * The insert commits only when it returns normally. If it throws, the transaction is never
     * marked successful and endTransaction rolls it back.
     */
    override suspend fun saveNews(news: News) { CoroutinesRoom.execute(db, true, Callable { inTransaction { insertAdapter.insert(news) } }) }
    override fun getNewsByNewsTypeAfter(newsType: String, time: Long) =
        get("SELECT * FROM news WHERE news_type = ? AND publish_time > ? ORDER BY publish_time DESC", newsType, time)
    override suspend fun markNewsRead(newsId: Long) { write(markNewsReadQuery, newsId) }
    override fun getAllNews() = get("SELECT * FROM news")
    override suspend fun countAllNews() = count("SELECT COUNT(*) FROM news")
    override fun getNewsListBefore(time: Long) = getNewsBefore(time)
    /**
     * COUNT(*) always yields one row, so scalar's fallback of 0 never applies here. The result is
     * the row count of the table.
     */
    override fun getNewsCount(): Int { db.assertNotSuspendingTransaction(); return scalar("SELECT COUNT(*) FROM news") }
    /**
     * Drops push rows (push_type != 0) whose create_time is more than a week old, measured in
     * milliseconds as in clearExpiredNews.
     */
    override suspend fun deleteExpiredPushNews() { write("DELETE FROM news WHERE push_type != 0 AND create_time < ?", weekAgo()) }
    override suspend fun loadNewsByTypeBefore(type: String, time: Long) =
        load("SELECT * FROM news WHERE type = ? AND publish_time < ? ORDER BY publish_time DESC", type, time)
    override fun getNewsByTypeAndObjTypes(type: String, time: Long, objTypes: List<Int>) =
        get("SELECT * FROM news WHERE type = ? AND publish_time > ? AND obj_type IN (${marks(objTypes.size)}) ORDER BY publish_time DESC",
            type, time, *objTypes.toTypedArray())
    override suspend fun findNewsByIdAndNewsType(newsId: Long, newsType: String) = find("SELECT * FROM news WHERE news_id = ? AND news_type = ?", newsId, newsType)
    override suspend fun loadNewsByObjTypeAfter(objType: Int, time: Long) =
        load("SELECT * FROM news WHERE obj_type = ? AND publish_time > ? ORDER BY publish_time DESC", objType, time)
    // Rows keep their id, so INSERT OR REPLACE rewrites each stored row in place.
    override suspend fun updateNewsBatch(vararg news: News) { CoroutinesRoom.execute(db, true, Callable { inTransaction { insertAdapter.insert(news) } }) }
    override suspend fun loadNewsByTypes(type: String, newsType: String, time: Long) =
        load("SELECT * FROM news WHERE type = ? AND news_type = ? AND publish_time > ? ORDER BY publish_time DESC", type, newsType, time)
    override suspend fun loadNewsByDayTime(dayTime: Long) = load("SELECT * FROM news WHERE day_time = ?", dayTime)
    override suspend fun loadNewsByTimeAndType(time: Long, type: String) = loadNewsByTypeAfter(type, time)
    override suspend fun loadNewsByIdList(ids: List<Long>) = loadNewsByIds(ids.toLongArray())
    override suspend fun findNewsByIdAndTypes(newsId: Long, type: String, newsType: String) =
        find("SELECT * FROM news WHERE news_id = ? AND type = ? AND news_type = ?", newsId, type, newsType)
    /**
     * Example: type "a", objTypes [1, 2] and time t give IN (?,?) and bind "a", 1, 2, t, the same
     * order as the marks. Putting time before the spread list would bind values to the wrong
     * marks.
     */
    override suspend fun loadNewsByTypeAndObjTypes(type: String, objTypes: List<Int>, time: Long) =
        load("SELECT * FROM news WHERE type = ? AND obj_type IN (${marks(objTypes.size)}) AND publish_time > ? ORDER BY publish_time DESC",
            type, *objTypes.toTypedArray(), time)
    override suspend fun loadNewsByLinkUrl(linkUrl: String) = load("SELECT * FROM news WHERE link_url = ?", linkUrl)
    override fun getNewsListByType(type: String) = get("SELECT * FROM news WHERE type = ? ORDER BY publish_time DESC", type)
    override suspend fun deleteAllPushNews() { write("DELETE FROM news WHERE push_type != 0") }
    override fun getNewsByLinkUrl(linkUrl: String) = get("SELECT * FROM news WHERE link_url = ?", linkUrl)
    override suspend fun loadNewsByNewsTypeBefore(newsType: String, time: Long) =
        load("SELECT * FROM news WHERE news_type = ? AND publish_time < ? ORDER BY publish_time DESC", newsType, time)
    override suspend fun loadUnreadNews() = load("SELECT * FROM news WHERE is_read = 0 ORDER BY publish_time DESC")
    /**
     * Binds the five counts to ?1..?5 and newsId to ?6 of updateInteractionCountsQuery.
     */
    override suspend fun updateNewsCounts(newsId: Long, first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
        write(updateInteractionCountsQuery, first, second, third, fourth, fifth, newsId)
    }
    override suspend fun resetReadState() { write(updateReadClearNonObjType3Query) }
    override fun getNewsByTimeTypeAndObjTypes(time: Long, type: String, objTypes: List<Int>) =
        get("SELECT * FROM news WHERE publish_time > ? AND type = ? AND obj_type IN (${marks(objTypes.size)}) ORDER BY publish_time DESC",
            time, type, *objTypes.toTypedArray())
    override suspend fun updateNewsFields(newsId: Long, first: String, second: String, third: String, fourth: String, fifth: String, sixth: String) {
        write(updateFullContentLinkQuery, first, second, third, fourth, fifth, sixth, newsId)
    }
    override suspend fun updateShownState(newsId: Long, shown: Int) { write(updatePopRecommendShownQuery, shown, newsId) }
    /**
     * Returns the row only while is_shown = 0 and type matches exactly.
     */
    override suspend fun findPopNews(newsId: Long, type: String) = find("SELECT * FROM news WHERE news_id = ? AND type = ? AND is_shown = 0", newsId, type)
    /**
     * Only reads. It returns the row when is_shown = 1, binds source as the type, and changes
     * nothing.
     */
    override suspend fun markPopShown(newsId: Long, source: String) = find("SELECT * FROM news WHERE news_id = ? AND type = ? AND is_shown = 1", newsId, source)
    /**
     * Binds type first, then the ids, matching the marks. An empty ids list leaves NOT IN (), so
     * every row of that type is deleted.
     */
    override suspend fun deleteNewsByTypeExcept(type: String, ids: List<Long>) =
        write("DELETE FROM news WHERE type = ? AND news_id NOT IN (${marks(ids.size)})", type, *ids.toTypedArray())
    override suspend fun findNewsByIdAndLink(newsId: Long, linkUrl: String) = find("SELECT * FROM news WHERE news_id = ? AND link_url = ?", newsId, linkUrl)
    override suspend fun findNewsById(id: Long) = find("SELECT * FROM news WHERE id = ?", id)
    override suspend fun findNewsByDayAndType(dayTime: Long, type: String) = find("SELECT * FROM news WHERE day_time = ? AND type = ?", dayTime, type)
    override suspend fun findNewsByNewsId(newsId: Long) = findNewsByTime(newsId)
    override suspend fun markNewsShown(newsId: Long) { write(markPushShownQuery, newsId) }
    override fun getNewsPageAfter(time: Long, type: String, limit: Long) =
        get("SELECT * FROM news WHERE publish_time > ? AND type = ? ORDER BY publish_time DESC LIMIT ?", time, type, limit)
    override suspend fun deleteUnreadNews() = write(deleteReadNewsQuery)
    override suspend fun loadLatestNews(limit: Int) = loadNewsByLimit(limit)
    override suspend fun deleteNewsByDayTime(dayTime: Long) = write("DELETE FROM news WHERE day_time = ?", dayTime)
    /**
     * Binds state, newsId and type, in that order, to updateInterestQuery.
     */
    override suspend fun updateNewsState(newsId: Long, state: Int, type: String) { write(updateInterestQuery, state, newsId, type) }
    override fun getNewsByIdAndTypes(newsId: Long, type: String, newsType: String) =
        get("SELECT * FROM news WHERE news_id = ? AND type = ? AND news_type = ?", newsId, type, newsType)
    override suspend fun deleteNewsByNewsTypeExcept(newsType: String, ids: List<Long>) =
        write("DELETE FROM news WHERE news_type = ? AND news_id NOT IN (${marks(ids.size)})", newsType, *ids.toTypedArray())
    override suspend fun deleteNewsAfter(time: Long) = write("DELETE FROM news WHERE publish_time > ?", time)
    // The String argument is the JSON of the embedded election content, stored with the liked flag.
    override suspend fun updateNewsTypeState(newsId: Long, type: String, state: Int) { write(updateElectionContentLikedQuery, type, state, newsId) }
    override fun getNewsPageBefore(time: Long, type: String, limit: Long) = getNewsPageByType(time, type, limit)
    /**
     * Loads every full row only to keep its newsId, so the cost grows with the whole table.
     */
    override suspend fun loadAllNewsIds(): List<Long> = loadAllNews().map { it.newsId }
    override suspend fun deleteShownNews() = write("DELETE FROM news WHERE is_shown = 1")
    // The String argument is the JSON of the embedded user content, stored with the liked flag.
    override suspend fun updateNewsLikeState(newsId: Long, type: String, liked: Int) { write(updateUserContentLikedQuery, type, liked, newsId) }
    override fun getUnreadNews() = get("SELECT * FROM news WHERE is_read = 0 ORDER BY publish_time DESC")
    /**
     * Selects rows by push_shown = 1, the flag that resetPushShown sets back to 0, not by
     * push_type as deleteAllPushNews does.
     */
    override suspend fun deletePushNews() { write("DELETE FROM news WHERE push_shown = 1") }
    override fun getNewsByDayAndType(dayTime: Long, type: String) = getNewsByTypeAndDay(type, dayTime)
    override suspend fun countUnreadNews() = count("SELECT COUNT(*) FROM news WHERE is_read = 0")

    /**
     * 7 * 24 * 3600 is 604,800 as an Int. Multiplying by 1000L makes the product a Long,
     * 604,800,000 ms, so it cannot overflow.
     */
    private fun weekAgo() = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L

    /**
     * marks(3) is "?,?,?", and marks(0) puts nothing between the parentheses.
     */
    private fun marks(n: Int) = List(n) { "?" }.joinToString(",")

    /**
     * Binds 1-based, so args[0] goes to ?1 and args[i] to ?(i + 1).
     */
    private fun bind(program: SupportSQLiteProgram, args: Array<out Any?>) = args.forEachIndexed { i, arg ->
        when (arg) {
            // Int and Long values go through bindLong. Anything that is neither a Number nor null
            // is bound as its toString text.
            null -> program.bindNull(i + 1)
            is Number -> program.bindLong(i + 1, arg.toLong())
            else -> program.bindString(i + 1, arg.toString())
        }
    }

    /**
     * Takes a query from Room's shared pool, sized to the argument count, and binds the arguments
     * to it. Whoever runs the query must release it, as scalar and getPushNewsRecords do in
     * finally.
     */
    private fun bound(sql: String, args: Array<out Any?>) = RoomSQLiteQuery.acquire(sql, args.size).also { bind(it, args) }

    /**
     * false runs the read outside a transaction. The cancellation signal lets Room cancel the
     * query when the calling coroutine is cancelled.
     */
    private suspend fun load(sql: String, vararg args: Any?): List<News> =
        CoroutinesRoom.execute(db, false, createCancellationSignal(), NewsCursorLoader(this, bound(sql, args)))

    /**
     * Appends " LIMIT 1" after any ORDER BY, as in "... WHERE news_id = ? ORDER BY id DESC LIMIT
     * 1", and returns null when no row matches.
     */
    private suspend fun find(sql: String, vararg args: Any?): News? = load("$sql LIMIT 1", *args).firstOrNull()

    /**
     * Runs on the calling thread. The assert rejects a call from inside a suspending Room
     * transaction.
     */
    private fun get(sql: String, vararg args: Any?): List<News> {
        db.assertNotSuspendingTransaction()
        return NewsQueryCallable(this, bound(sql, args)).call()
    }

    /**
     * Reads the first column of the first row, or returns 0 when the query yields no row. It
     * serves observeUnreadCount, getNewsCount and count.
     */
    private fun scalar(sql: String, vararg args: Any?): Int {
        val q = bound(sql, args)
        val cursor = query(db, q, false, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            q.release()
        }
    }

    /**
     * A suspending wrapper over scalar that runs outside a transaction and uses Room's
     * cancellation signal.
     */
    private suspend fun count(sql: String, vararg args: Any?): Int =
        CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable { scalar(sql, *args) })

    /**
     * Marks the transaction successful only after block returns. If block throws, endTransaction
     * in finally rolls the transaction back and the exception propagates.
     */
    private fun <T> inTransaction(block: () -> T): T {
        db.beginTransaction()
        try {
            return block().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Acquires the statement, binds the arguments, runs the update in a transaction and returns
     * the number of changed rows. release in finally hands the statement back for the next caller.
     */
    private fun writeNow(statement: SharedSQLiteStatement, args: Array<out Any?>): Int {
        val stmt = statement.acquire()
        bind(stmt, args)
        try {
            return inTransaction { stmt.executeUpdateDelete() }
        } finally {
            statement.release(stmt)
        }
    }

    /**
     * The single suspending write path: every write overload and every statement field goes
     * through here, with Room's transaction flag set.
     */
    private suspend fun write(statement: SharedSQLiteStatement, vararg args: Any?): Int =
        CoroutinesRoom.execute(db, true, Callable { writeNow(statement, args) })

    /**
     * Builds a new SqlStatement on each call, so unlike the fields above, its compiled statement
     * is not reused across calls.
     */
    private suspend fun write(sql: String, vararg args: Any?): Int = write(SqlStatement(db, sql), *args)

    /** A statement for SQL of this class that has no shared statement of its own. */
    private class SqlStatement(db: RoomDatabase, private val sql: String) : SharedSQLiteStatement(db) {
        // Room calls this for the SQL when it compiles the statement.
        override fun createQuery() = sql
    }
}
