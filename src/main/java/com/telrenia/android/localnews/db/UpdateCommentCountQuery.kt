/*
 * Overwrites comment_count for one row. Bind the new count at position 1 and the news_id at
 * position 2, in that order.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新评论数量
 */
class UpdateCommentCountQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET comment_count = ? WHERE news_id = ?"
    }
}
