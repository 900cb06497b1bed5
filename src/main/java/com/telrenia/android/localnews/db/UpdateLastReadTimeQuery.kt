/*
 * Stores a new last_read_time for one row. Bind the time at position 1 and news_id at position 2.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新最后阅读时间
 */
class UpdateLastReadTimeQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET last_read_time = ? WHERE news_id = ?"
    }
}
