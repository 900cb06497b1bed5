/*
 * Deletes every row whose type is 'headlines', leaving rows of any other type or a NULL type
 * untouched.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 删除头条新闻
 */
class DeleteHeadlinesQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM news WHERE type = 'headlines'"
    }
}
