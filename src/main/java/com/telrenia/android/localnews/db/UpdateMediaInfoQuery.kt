/*
 * Refreshes the source name, icon and home URL on every row that shares a media_id. Bind those
 * three values at 1 to 3 and media_id at 4.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新媒体信息
 */
class UpdateMediaInfoQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET media_name = ? , media_icon_url = ? , media_home_url = ? WHERE media_id = ?"
    }
}
