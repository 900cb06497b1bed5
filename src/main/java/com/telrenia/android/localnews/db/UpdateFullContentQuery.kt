/*
 * Replaces only full_content for one row. Bind the text at position 1 and news_id at 2; all other
 * columns keep their values.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 *  更新全文
 *  Update full content
 */
class UpdateFullContentQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET full_content =? WHERE news_id = ?"
    }
}
