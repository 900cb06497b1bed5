/*
 * Maps ElectionSchedule to the election_schedule table, using the shared DaoSupport helpers to
 * insert, look up and delete by id.
 */
package dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.news.dao.ElectionScheduleDao
import com.telrenia.android.localnews.model.election.ElectionSchedule

/** The election_schedule table, keyed by the schedule id the server gives. */
class ElectionScheduleDaoImpl(private val db: RoomDatabase) : ElectionScheduleDao {
    private val insertAdapter = object : EntityInsertionAdapter<ElectionSchedule>(db) {
        // The twelve columns must stay in the same order as the values bound below. OR REPLACE
        // overwrites a row that has the same key.
        override fun createQuery() = "INSERT OR REPLACE INTO `election_schedule` (`id`,`status`,`specialId`,`title`,`desc`,`start_time`," +
            "`end_time`,`has_news`,`is_subscription`,`subscription_type`,`system_calendar_id`,`insert_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ElectionSchedule) = with(entity) {
            // Values are bound by position in the INSERT's column order.
            statement.bindAll(arrayOf(id, status, specialId, title, desc, startTime, endTime, hasNews, isSubscription, subscriptionType,
                systemCalendarId, insertTime))
        }
    }

    override suspend fun insert(schedule: ElectionSchedule) = db.insertAll(insertAdapter, listOf(schedule))

    /**
     * LIMIT 1 and firstOrNull give the matching schedule, or null when no row has that id.
     */
    override suspend fun queryById(id: Int) = db.select("SELECT * FROM election_schedule WHERE id = ? LIMIT 1", id) { c ->
        fun number(column: String) = c.getLong(c.getColumnIndexOrThrow(column))
        // Columns are found by name, so the column order of SELECT * does not matter. Numeric
        // columns are read as longs and narrowed to Int where the model needs it.
        ElectionSchedule(number("id"), number("status").toInt(), number("specialId"),
            c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("desc")), number("start_time"),
            number("end_time"), number("has_news").toInt(), number("is_subscription").toInt(), number("subscription_type").toInt(),
            number("system_calendar_id"), number("insert_time"))
    }.firstOrNull()

    override suspend fun deleteById(id: Long) {
        db.write("DELETE FROM election_schedule WHERE id = ?", id)
    }
}
