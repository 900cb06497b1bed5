/*
 * Empties the news table in one statement with no arguments, leaving the table and its columns in
 * place.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 删除所有新闻
 */
class DeleteAllNewsQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM news"
    }
}
