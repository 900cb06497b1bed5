/*
 * Deletes every row still marked unread (is_read = 0) and keeps the rows that MarkNewsReadQuery
 * set to 1.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 删除未读新闻
 */
class DeleteReadNewsQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM news WHERE is_read = 0"
    }
}
