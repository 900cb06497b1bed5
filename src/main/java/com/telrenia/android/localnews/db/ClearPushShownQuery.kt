/*
 * Resets push_shown to 0 for the one row whose news_id is bound at position 1, undoing
 * MarkPushShownQuery.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 清除推送显示
 */
class ClearPushShownQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET push_shown = 0 WHERE news_id =?"
    }
}
