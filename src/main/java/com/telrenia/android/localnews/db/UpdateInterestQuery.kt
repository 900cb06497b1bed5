/*
 * Sets is_interest for one row unless its type equals the third argument. Bind the flag, then
 * news_id, then the excluded type; a row with a NULL type is never updated.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 *  更新兴趣
 *  Update interest
 */
class UpdateInterestQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET is_interest =? WHERE news_id = ? AND type != ?"
    }
}
