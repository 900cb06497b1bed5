/*
 * Keeps received FCM pushes in fcm_push. Saving binds the push's fields in column order; reading
 * maps each row back by column name through read; deletes work by push_id, by notice_type or on
 * the whole table. Every query returns a list, so a key can match more than one row.
 */
package dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.news.dao.FcmPushDao
import com.telrenia.android.localnews.model.FcmPush

/** The fcm_push table: pushes received from FCM, keyed by push_id and tagged by notice_type. */
class FcmPushDaoImpl(private val db: RoomDatabase) : FcmPushDao {
    private val insertAdapter = object : EntityInsertionAdapter<FcmPush>(db) {
        // The 36 columns line up one to one with the values bound below. The 34th value, id, goes
        // through nullif so that 0 lets the table assign the id.
        override fun createQuery() = "INSERT OR REPLACE INTO `fcm_push` (`notice_type`,`jump_pape`,`news_id`,`title`,`content`,`img_url`," +
            "`comment_count`,`news_type`,`obj_type`,`push_group`,`push_id`,`push_conf`,`commentator_list`,`hot_comment`,`res_id`,`timestamp`," +
            "`day_time`,`news_list`,`is_short_video`,`media_id`,`from_user_id`,`news_event`,`recommend_type`,`state_name`,`city_name`,`iso`," +
            "`media_name`,`like_count`,`read_count`,`user_content`,`election_content`,`crime_map_report`,`data_id`,`id`,`screen_status`," +
            "`show_expire`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: FcmPush) = with(entity) {
            // userContentJson and electionContentJson go into the user_content and
            // election_content columns.
            statement.bindAll(arrayOf(noticeType, jumpPape, newsId, title, content, imgUrl, commentCount, newsType, objType, pushGroup, pushId,
                pushConf, commentatorList, hotComment, resId, timestamp, dayTime, newsList, isShortVideo, mediaId, fromUserId, newsEvent,
                recommendType, stateName, cityName, iso, mediaName, likeCount, readCount, userContentJson, electionContentJson, crimeMapReport, dataId,
                id, screenStatus, showExpire))
        }
    }

    override suspend fun insert(push: FcmPush) = db.insertAll(insertAdapter, listOf(push))

    override suspend fun deleteByKey(key: String) {
        db.write("DELETE FROM fcm_push WHERE push_id = ?", key)
    }

    /**
     * Returns every row with that push_id; the list is empty when none matches.
     */
    override suspend fun queryByKey(key: String) = db.select("SELECT * FROM fcm_push WHERE push_id = ?", key) { read(it) }

    override suspend fun deleteAll() {
        db.write("DELETE FROM fcm_push")
    }

    // As in the other caches: clearAll restarts the id sequence.
    override suspend fun clearAll() {
        // Changes only the sqlite_sequence counter for fcm_push; the rows themselves are left in
        // place.
        db.write("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'fcm_push'")
    }

    // The newest pushes first, at most count of them.
    override suspend fun queryPage(page: Int) = db.select("SELECT * FROM fcm_push ORDER BY id DESC LIMIT ?", page) { read(it) }

    /**
     * Deletes all pushes whose notice_type equals the tag.
     */
    override suspend fun deleteByTag(tag: String) {
        db.write("DELETE FROM fcm_push WHERE notice_type = ?", tag)
    }

    /**
     * Builds a FcmPush and sets each field from the column of the same meaning.
     */
    private fun read(c: Cursor) = FcmPush().apply {
        // A NULL text column reads as "", so string fields are never null after a read.
        fun text(column: String) = c.getString(c.getColumnIndexOrThrow(column)) ?: ""
        // getColumnIndexOrThrow throws if a column is missing from the result.
        fun number(column: String) = c.getLong(c.getColumnIndexOrThrow(column))
        noticeType = text("notice_type"); jumpPape = text("jump_pape"); newsId = text("news_id"); title = text("title")
        content = text("content"); imgUrl = text("img_url"); commentCount = number("comment_count").toInt()
        newsType = number("news_type").toInt(); objType = text("obj_type"); pushGroup = text("push_group"); pushId = text("push_id")
        pushConf = text("push_conf"); commentatorList = text("commentator_list"); hotComment = text("hot_comment"); resId = text("res_id")
        timestamp = number("timestamp"); dayTime = number("day_time"); newsList = text("news_list"); isShortVideo = text("is_short_video")
        mediaId = number("media_id"); fromUserId = number("from_user_id"); newsEvent = text("news_event")
        recommendType = text("recommend_type"); stateName = text("state_name"); cityName = text("city_name"); iso = text("iso")
        mediaName = text("media_name"); likeCount = text("like_count"); readCount = text("read_count"); userContentJson = text("user_content")
        electionContentJson = text("election_content"); crimeMapReport = text("crime_map_report"); dataId = text("data_id"); id = number("id")
        screenStatus = number("screen_status").toInt(); showExpire = number("show_expire").toInt()
    }
}
