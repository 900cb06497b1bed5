package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 删除新闻根据 media id
 * Delete news based on media id
 * */
class DeleteNewsByMediaQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    /**
     * Deletes every row with the given media_id, across all news types.
     */
    override fun createQuery(): String {
        return "DELETE FROM news WHERE media_id =?"
    }
}
