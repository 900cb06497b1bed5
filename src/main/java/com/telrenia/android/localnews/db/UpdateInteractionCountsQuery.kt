/*
 * Writes five engagement values for one row at once. Bind like_count, is_liked, share_count,
 * read_count and collection_count at 1 to 5 in that order, and news_id at 6.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新互动数量
 * Update interaction count
 */
class UpdateInteractionCountsQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET like_count = ?, is_liked=?, share_count = ?, read_count = ?, collection_count = ? WHERE news_id = ?"
    }
}
