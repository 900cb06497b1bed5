/*
 * Exercises the news Room database: the tables it creates, feed lists and news rows written and
 * read back, favourites and the read count, an upgrade from a version 13 file, and id lookups that
 * miss. Feed tables such as foryou_news are filled with ForyouNews or TodayNews rows keyed by news
 * id, while titles and covers are read from the news table by those ids, so most tests write both.
 */
package com.telrenia.android.localnews.db

import androidx.room.Room
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.model.CityNews
import com.telrenia.android.localnews.model.DetailNewsReqRecord
import com.telrenia.android.localnews.model.FavorNews
import com.telrenia.android.localnews.model.ForyouNews
import com.telrenia.android.localnews.model.LocalNews
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.TodayNews
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A plain Application: the database needs only a context.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NewsDbTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a News whose linkUrl and publishTime come from its id, with publishTime 1_700_000_000
     * plus the id, so news 101 and 102 get times one apart.
     */
    private fun news(newsId: Long, title: String, type: String = "foryou") = News().apply {
        this.newsId = newsId
        this.title = title
        linkUrl = "https://news.example/$newsId"
        this.type = type
        publishTime = 1_700_000_000L + newsId
        objType = ObjTypeEnum.New.type
    }

    private fun tables(db: NewsDb): Set<String> {
        // Lists table names from sqlite_master; generateSequence stops at the first null, when
        // moveToNext returns false, and use closes the cursor.
        val cursor = db.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE type = 'table'")
        return cursor.use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toSet() }
    }

    @Test
    fun openingCreatesEveryTableOfTheSchema() {
        val names = tables(NewsDb.getInstance(context))
        val schema = listOf("news", "local_news", "preference_news", "daily_history_news", "follow_news", "news_media", "media_news",
            "search_news", "newest_news", "foryou_news", "today_news", "headlines_news", "topic_news", "offline_news", "top_news",
            "comment_record", "detail_news_req_record", "city_news", "push_news_record", "election_news", "notice", "fcm_push",
            "local_push", "reading_reports", "push_config", "election_schedule", "relate_news", "video_news", "media_news_v2",
            "favor_news", "search_video_news", "resident_push")
        // containsAll lets the database hold more tables than listed, so only a missing one fails.
        assertTrue(names.containsAll(schema))
    }

    @Test
    fun feedNewsWrittenAndReadBack() = runBlocking {
        val db = NewsDb.getInstance(context)
        val list = listOf(news(101, "First"), news(102, "Second"), news(103, "Third"))
        // The feed list gets the ids 101 to 103; the titles come from the news rows written next.
        db.foryouNewsDao().insertAll(list.map { ForyouNews(it.newsId, 0) })
        list.forEach { db.newsDao().insertOrUpdate(it, false, false) }
        // The same news again updates the stored row instead of adding one.
        db.newsDao().insertOrUpdate(news(102, "Second"), false, false)

        val ids = db.foryouNewsDao().queryPage(10).map { it.newsId }
        // Sorted by id because only the titles are checked, not the order the lookup returns them
        // in.
        val stored = db.newsDao().loadNewsByIds(ids.toLongArray()).sortedBy { it.newsId }
        assertEquals(listOf("First", "Second", "Third"), stored.map { it.title })
        // After 102 is written twice, the lookup with 102 finds one row, not two.
        assertEquals(1, db.newsDao().loadNewsByDay(102).size)
    }

    @Test
    fun aFeedListShowsItsNewsThatAnotherListStoredFirst() = runBlocking {
        val db = NewsDb.getInstance(context)
        // The Today page stored the news first: its one row keeps that list's type.
        db.newsDao().insertOrUpdate(news(301, "Shared", type = "today"), false, false)
        db.newsDao().insertOrUpdate(news(301, "Shared"), false, false)
        db.foryouNewsDao().insertAll(listOf(ForyouNews(301, 0)))
        // The repository is given a lambda returning this database, so it reads what the test just
        // wrote.
        assertTrue(NewsRepository { db }.getForyouNewsList(true).any { it.title == "Shared" })
    }

    @Test
    fun aLaterNewsOfTheSameTitleIsStoredWithItsOwnCovers() = runBlocking {
        val db = NewsDb.getInstance(context)
        db.newsDao().insertOrUpdate(news(501, "Same story"), false, false)
        // The same story under another id, published later, with its cover.
        val later = news(502, "Same story").apply { coverList = listOf("https://img.example/502.jpg") }
        db.newsDao().insertOrUpdate(later, false, false)
        // Each id keeps its own row: 502 has its cover, and 501, written with none, reads back an
        // empty list rather than 502's.
        assertEquals(listOf("https://img.example/502.jpg"), db.newsDao().findNewsByTime(502)!!.coverList)
        assertEquals(emptyList<String>(), db.newsDao().findNewsByTime(501)!!.coverList)
    }

    @Test
    fun favouritesAndReadHistory() = runBlocking {
        val db = NewsDb.getInstance(context)
        db.newsDao().saveNews(news(201, "Kept", type = "favor"))
        db.newsDao().saveNews(news(202, "Read"))
        db.getAdDao().insertAll(listOf(FavorNews(201, 1)))
        // FavorNews(201, 1) files news 201 under category 1, so category 1 lists its title and
        // category 2 is empty.
        assertEquals(listOf("Kept"), db.getAdDao().queryByCategory(1)!!.map { it!!.title })
        assertEquals(0, db.getAdDao().queryByCategory(2)!!.size)

        // first() takes the flow's current value, so the count is read once before and once after
        // each change.
        val readBefore = db.newsDao().observeUnreadCount().first()
        db.newsDao().markNewsRead(202)
        // Marking 202 read moves the count up by exactly one, and deleteReadNews then brings it to
        // 0.
        assertEquals(readBefore + 1, db.newsDao().observeUnreadCount().first())
        db.newsDao().deleteReadNews()
        assertEquals(0, db.newsDao().observeUnreadCount().first())
    }

    @Test
    fun migrationFrom13KeepsRows() {
        val name = "migrated.db"
        // A version 13 file: the current schema without the news columns that 13 to 14 and 14 to 15 add.
        Room.databaseBuilder(context, NewsDb::class.java, name).build().apply { openHelper.writableDatabase; close() }
        context.openOrCreateDatabase(name, 0, null).use {
            it.execSQL("ALTER TABLE news DROP COLUMN is_interest")
            it.execSQL("ALTER TABLE news DROP COLUMN is_history")
            it.execSQL("ALTER TABLE news DROP COLUMN cannot_share_status")
            it.execSQL("INSERT INTO news (news_id, title, publish_time, media_id) VALUES (7, 'Old', 1, 2)")
            // Setting the version to 13 makes the next Room open run the upgrade from 13 on the
            // edited file.
            it.version = 13
        }

        val db = Room.databaseBuilder(context, NewsDb::class.java, name).build()
        // Querying readableDatabase is what opens the file and runs the upgrade.
        val cursor = db.openHelper.readableDatabase.query("SELECT title, is_history FROM news WHERE news_id = 7")
        cursor.use {
            assertTrue(it.moveToFirst())
            assertEquals("Old", it.getString(0))
            // The old row keeps its title, and is_history, absent when the row was inserted, reads
            // back as "0".
            assertEquals("0", it.getString(1))
        }
        db.close()
    }

    @Test
    fun todayFirstPageReplacesStoredList() = runBlocking {
        val db = NewsDb.getInstance(context)
        db.todayNewsDao().insertAll(listOf(TodayNews(301, 0), TodayNews(302, 0)))
        // A first page clears the stored today list before its own rows go in.
        db.todayNewsDao().deleteAll()
        db.todayNewsDao().insertAll(listOf(TodayNews(303, 0)))
        // Only 303 remains, so deleteAll removed both earlier rows.
        assertEquals(listOf(303L), db.todayNewsDao().queryPage(10).map { it.newsId })
    }

    @Test
    fun anIdLookupOfANewsNotStoredGivesNull() = runBlocking {
        val db = NewsDb.getInstance(context)
        db.localNewsDao().insertAll(listOf(LocalNews(601)))
        // Each lookup gives a positive row id for a stored news id and null for one never stored.
        assertTrue(db.localNewsDao().queryIdByNewsId(601)!! > 0)
        assertNull(db.localNewsDao().queryIdByNewsId(602))
        db.todayNewsDao().insertAll(listOf(TodayNews(601, 0)))
        assertTrue(db.todayNewsDao().queryIdByNewsId(601)!! > 0)
        assertNull(db.todayNewsDao().queryIdByNewsId(602))
        db.cityNewsDao().insertAll(listOf(CityNews(601, "Oslo")))
        assertTrue(db.cityNewsDao().queryIdByCity(601, "Oslo")!! > 0)
        // The city lookup matches on both id and city, so 601 with "Bergen" gives null.
        assertNull(db.cityNewsDao().queryIdByCity(601, "Bergen"))
        db.getDraftDao().insertAll(listOf(DetailNewsReqRecord(601, 600, "relate_news")))
        assertTrue(db.getDraftDao().queryIdByNewsIdAndType(601, 600, "relate_news")!! > 0)
        // All three values must match; changing only the id gives null.
        assertNull(db.getDraftDao().queryIdByNewsIdAndType(602, 600, "relate_news"))
    }
}
