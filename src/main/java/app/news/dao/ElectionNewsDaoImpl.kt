/*
 * Implements ElectionNewsDao with hand-written SQL run through the dao helpers. Every read joins
 * election_news to news on news_id through JOINED and returns news rows. The suspend queries call
 * the helpers directly; the three non-suspend queries run synchronously through blocking().
 */
package app.news.dao

import androidx.room.RoomDatabase
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.election.ElectionNews
import dao.insertAll
import dao.newsQuery
import dao.select
import dao.selectNews
import dao.write

/**
 * The election feed: election_news keeps the news ids by type, news keeps the rows. The type is the
 * only number the table holds, so the queries by type, state, status and level all filter on it.
 */
class ElectionNewsDaoImpl(private val db: RoomDatabase) : ElectionNewsDao {
    private val insertAdapter = ElectionNewsInsertAdapter(db)

    override suspend fun insertAll(news: List<ElectionNews>) = db.insertAll(insertAdapter, news)

    override suspend fun queryByType(type: Int) = byType(type)

    override suspend fun queryByState(state: Int) = byType(state)

    override suspend fun queryByStatus(status: Int) = byType(status)

    override suspend fun queryByLevel(level: Int) = byType(level)

    /**
     * A row matches when its title contains keywords, and an empty keywords matches every title.
     * Only news older than from are returned, newest first, and page is the row limit: page 20
     * gives at most 20 rows.
     */
    override fun queryNewsPage(keywords: String, from: Long, page: Int) = blocking(
        "$JOINED WHERE news.title LIKE '%' || ? || '%' AND news.publish_time < ? ORDER BY news.publish_time DESC LIMIT ?", keywords, from, page,
    )

    override fun queryByKeyPage(from: Long, keyword: String, category: Long) = blocking(
        "$JOINED WHERE news.publish_time < ? AND news.title LIKE '%' || ? || '%' AND news.category_id = ? ORDER BY news.publish_time DESC", from, keyword, category,
    )

    override fun queryFrom(from: Long, title: String) = blocking(
        "$JOINED WHERE news.publish_time < ? AND news.title LIKE '%' || ? || '%' ORDER BY news.publish_time DESC", from, title,
    )

    /**
     * Counts news newer than from, the opposite side of the page queries' publish_time < from.
     */
    override suspend fun countByCategory(from: Long, category: Int) = count("news.publish_time > ? AND news.category_id = ?", from, category)

    override suspend fun countSince(from: Long, type: Int) = count("news.publish_time > ? AND election_news.type = ?", from, type)

    override suspend fun deleteByCategory(category: Int) {
        // Only the id rows in election_news are deleted; the news rows they point to stay.
        db.write("DELETE FROM election_news WHERE type = ?", category)
    }

    /**
     * GROUP BY election_news.id gives one row for each election_news entry, in id order.
     */
    private suspend fun byType(type: Int) = db.selectNews("$JOINED WHERE election_news.type = ? GROUP BY election_news.id ORDER BY election_news.id", type)

    private fun blocking(sql: String, vararg args: Any?): List<News> {
        // Room's check that this blocking read is not made inside a suspending transaction.
        db.assertNotSuspendingTransaction()
        return db.newsQuery(sql, args).call()
    }

    private suspend fun count(where: String, vararg args: Any?): Long =
        db.select("SELECT COUNT(*) FROM election_news INNER JOIN news ON election_news.news_id = news.news_id WHERE $where", *args) { it.getLong(0) }.first()

    private companion object {
        const val JOINED = "SELECT news.* FROM election_news INNER JOIN news ON election_news.news_id = news.news_id"
    }
}
