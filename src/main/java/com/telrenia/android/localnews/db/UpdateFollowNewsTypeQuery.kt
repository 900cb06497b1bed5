/*
 * Moves one row into the 'follow' type and sets its news_type. Bind news_type at 1 and news_id at
 * 2; DeleteFollowNewsQuery later removes such rows.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新关注新闻
 */
class UpdateFollowNewsTypeQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET type = 'follow', news_type = ?  WHERE news_id = ?"
    }
}
