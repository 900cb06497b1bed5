/*
 * Deletes every row whose type differs from the bound type, but a row whose type is NULL survives
 * because NULL != ? is not true in SQL.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 删除新闻
 */
class DeleteNewsNotTypeQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM news where type != ?"
    }
}
