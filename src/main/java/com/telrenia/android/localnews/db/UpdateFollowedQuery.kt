/*
 * Sets followed for every row from one media source, not for a single article. Bind the value at 1
 * and media_id at 2.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新关注新闻
 */
class UpdateFollowedQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET followed = ? WHERE media_id = ?"
    }
}
