/*
 * Sets is_read to 1 for the row whose news_id is bound at position 1, and leaves all other rows
 * untouched.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 阅读
 */
class MarkNewsReadQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET is_read = 1 WHERE news_id = ?"
    }
}
