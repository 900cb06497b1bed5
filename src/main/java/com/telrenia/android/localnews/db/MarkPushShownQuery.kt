/*
 * Sets push_shown to 1 for the row whose news_id is bound at position 1, and ClearPushShownQuery
 * reverses it.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 推送信息
 */
class MarkPushShownQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET push_shown = 1 WHERE news_id =?"
    }
}
