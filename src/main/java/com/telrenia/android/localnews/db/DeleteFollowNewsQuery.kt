/*
 * Deletes every row whose type is 'follow', including rows moved there by
 * UpdateFollowNewsTypeQuery, and binds no arguments.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 删除关注新闻
 */
class DeleteFollowNewsQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "DELETE FROM news WHERE type = 'follow' "
    }
}
