/*
 * Overwrites only like_count for one row, bound at 1 with news_id at 2, and leaves is_liked as
 * stored.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新喜欢数量
 */
class UpdateLikeCountQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET like_count = ? WHERE news_id = ?"
    }
}
