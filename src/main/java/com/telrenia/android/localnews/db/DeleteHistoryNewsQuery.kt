/*
 * Deletes every row with is_history equal to 1 and binds nothing, so rows holding 0 or NULL there
 * remain.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 删除历史新闻
 */
class DeleteHistoryNewsQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM news where news.is_history= 1"
    }
}
